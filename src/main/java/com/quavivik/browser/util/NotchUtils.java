/*
 * Reports whether the display has a notch by dispatching on Build.BRAND, compared without case, to
 * one vendor-specific probe. Any other brand, or an SDK below MIN_NOTCH_SDK, reports false. OPPO
 * is checked through a declared system feature. Huawei and vivo are probed by loading a vendor
 * class through reflection, and any reflective failure is caught and reported as false.
 */
package com.quavivik.browser.util;

import android.content.Context;
import android.os.Build;

import com.quavivik.common.util.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NotchUtils {

    public static final int MIN_NOTCH_SDK = Build.VERSION_CODES.M;
    private static final String BRAND_HUAWEI = "Huawei";
    private static final String BRAND_VIVO = "vivo";
    private static final String BRAND_OPPO = "OPPO";

    public static boolean hasNotch(Context context) {

        String brand = Build.BRAND;

        Logger.debug("NotchTool", "brand = " + brand);

        if (!isSupportedSdk()) {
            return false;
        }

        if (BRAND_OPPO.equalsIgnoreCase(brand)) {
            return hasOppoNotch(context);
        }

        if (BRAND_VIVO.equalsIgnoreCase(brand)) {
            return hasVivoNotch(context);
        }

        if (BRAND_HUAWEI.equalsIgnoreCase(brand)) {
            return hasHuaweiNotch(context);
        }
        return false;
    }


    private static boolean hasHuaweiNotch(Context context) {
        try {
            ClassLoader classLoader = context.getClassLoader();
            // If the class cannot be loaded, the ClassNotFoundException is caught and the result
            // is false.
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method[] methods = HwNotchSizeUtil.getDeclaredMethods();

            if (null !=methods ) {
                for (int i = 0; i < methods.length; i++) {
                    Method method = methods[i];
                    // The first declared method whose name matches without case is invoked with
                    // the Class object as receiver, which reflection ignores for a static method.
                    // The cast unboxes its boolean result.
                    if (method.getName().equalsIgnoreCase("hasNotchInScreen")) {
                        return (boolean) method.invoke(HwNotchSizeUtil);
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean hasOppoNotch(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    private static boolean hasVivoNotch(Context context) {

        try {
            ClassLoader classLoader = context.getClassLoader();
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");

            Method[] methods = FtFeature.getDeclaredMethods();
            if(null != methods) {

                for (int i = 0; i < methods.length; i++) {
                    Method method = methods[i];
                    if (method.getName().equalsIgnoreCase("isFeatureSupport")) {
                        // Same lookup as the Huawei probe, but it passes a single int flag to the
                        // vendor's feature query.
                        return (boolean) method.invoke(FtFeature, 0x00000020);
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isSupportedSdk() {

        // MIN_NOTCH_SDK is API 23, so older devices skip every probe.
        return Build.VERSION.SDK_INT >= MIN_NOTCH_SDK;
    }
}
