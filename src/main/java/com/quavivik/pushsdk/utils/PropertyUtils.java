package com.quavivik.pushsdk.utils;

/**
 * system property utils.
 */
public class PropertyUtils {

    /**
     * get brand and model:huawei:u8100
     */
    public static String getOriginDeviceName() {
        // Joins brand and product name, not the model. For example, brand "acme" with name "x1"
        // gives "acme:x1".
        StringBuilder deviceName = new StringBuilder();
        String deviceBrand = getprop("ro.product.brand");
        String model = getprop("ro.product.name");
        deviceName.append(String.format("%s:%s", deviceBrand,model));
       return deviceName.toString();
    }

    /**
     * Returns the first vendor version property, else the second with a fixed prefix, else
     * "Origin". Each fallback is taken on an empty string or an unset ("unknown") property.
     */
    public static String getRomTypeName() {
    	String emuiVersion = getprop("ro.build.version.emui");
    	if(emuiVersion.equals("") || emuiVersion.equals("unknown")){
    		String miuiVersion = getprop("ro.miui.ui.version.name");
    		if(!miuiVersion.equals("") && !miuiVersion.equals("unknown")){
    			emuiVersion = "MIUI "+miuiVersion;
    		}
    	}
       return (emuiVersion.equals("") || emuiVersion.equals("unknown"))?"Origin":emuiVersion;
    }

    /**
     * get the SDK version of the system
     */
    public static String getRomVersion() {
        StringBuilder deviceName = new StringBuilder();
        // Platform API level as text, for example "30".
        String deviceBrand = getprop("ro.build.version.sdk");
        deviceName.append(String.format("%s", deviceBrand));
       return deviceName.toString();
    }


    /**
     * Yields "unknown" when the property is unset, and "" only when the reflective lookup itself
     * fails.
     */
    private static String getprop(String name) {
        String ret = "";
        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            // 参数类型
            Class<?>[] paramTypes = { String.class, String.class };
            java.lang.reflect.Method get = SystemProperties.getMethod("get", paramTypes);
      // 参数
            Object[] params = { name, "unknown" };
            ret = (String) get.invoke(SystemProperties, params);
        } catch (Throwable e) {
        }

        return ret;
    }

}
