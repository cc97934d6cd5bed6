/*
 * Holds app-wide settings and the signed-in user's state. Each of the four init methods stores the
 * Application, registers a receiver for environment-change broadcasts, and loads the privacy flag,
 * user ID and access token from preferences; two of them also start a background device-ID fetch.
 * The token, user-ID and privacy setters write through to the same preferences. The environment
 * and mode are computed lazily, and changes to them are reported to a single listener.
 */
package com.quavivik.framework.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;

import com.quavivik.common.concurrent.PoolTaskRunner;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.common.util.DeviceIdUtil;
import com.quavivik.common.util.DeviceUtils;
import com.quavivik.framework.env.EnvChangeListener;
import com.quavivik.framework.env.HJEnvironment;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AppConfig {
    private static final String TAG = "h";


    private static final int SYNC_TASK_ID = 23;
    
    public static final String HEADER_USER_AGENT = "User-Agent";
    public static final String HEADER_ACCESS_TOKEN = "Access-Token";
    public static final String HEADER_DEVICE_ID = "Device-Id";
    /**
     * The environment-change broadcast reaches this app only from a sender holding this permission,
     * which the sending tool declares at signature level.
     */
    public static final String PERMISSION_ENV_CHANGED = "com.quavivik.appmanager.permission.ENV_CHANGED";

    /**
     * Holds registered modules keyed by the hash code of their class name; LinkedHashMap keeps
     * them in registration order.
     */
    private Map<Integer, ModuleBase> modules = new LinkedHashMap<Integer, ModuleBase>();
    private Application application;
    private String version = "1.0.0";
    private String channel = "quavivik";
    private long userId;
    private String accessToken;
    private String userAgent;
    
    private HJEnvironment environment;
    private HJEnvironment.Mode mode;
    
    private EnvChangeListener envListener;

	private boolean privacyAccepted;

    private static final String PREF_PRIVACY_STATUS = "pref_privacy_status";
    private static final String PREF_ACCESS_TOKEN = "pref_access_token";
    private static final String PREF_USER_ID = "pref_user_id";

    /**
     * Set by whichever init variant runs first. Every variant checks it, so any later call does
     * nothing, and that includes setting a new version or channel.
     */
    private boolean initialized;


    private AppConfig() {
    }

    private static volatile AppConfig instance;

    /**
     * Double-checked locking. The volatile field makes the instance built inside the lock visible
     * to threads that read it without locking, and the second null check stops two threads that
     * both saw null from each creating one.
     */
    public static AppConfig getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }

    /**
     * attach runs before the module is stored, so the module gets whatever Application is held at
     * that moment. Registering the same class again replaces the map entry, and the replaced
     * module gets no release call.
     */
    public <T extends ModuleBase> void registerModule(Class<T> cls, T instance) {
        instance.attach(this);
        modules.put(cls.getName().hashCode(), instance);
    }

    /**
     * 使用setEnvListener合并
     * @param listener
     */
    @Deprecated
    public void addEnvListener(EnvChangeListener listener) {
    	this.setEnvListener(listener);
    }
    
    public static String buildUserAgent(Context context, String appId, String channel, String customInfo) {
        return buildUserAgentEncoded(context, appId, channel, customInfo, true);
    }

    /**
     * Joins nine fields with slashes in this order: app name, the literal android, model, device
     * ID, OS version, package name, versionName.versionCode, channel and custom info. Each field
     * goes through Uri.encode when encode is true. For example, getUserAgent passes version 1.0.0,
     * which gives the name HJApp%201.0.0, and an empty customInfo, so the string ends with a bare
     * slash.
     */
    public static String buildUserAgentEncoded(Context context, String appId, String channel, String customInfo, boolean encode) {
        String appName = "HJApp " + appId;
        String model = DeviceUtils.getModel();
        String osVersion = DeviceUtils.getOsVersion();
        String deviceId = DeviceUtils.getDeviceID(context);
        String appVersion = DeviceUtils.getVersionName(context) + "." + DeviceUtils.getVersionCode(context);

        StringBuffer sb = new StringBuffer();
        sb.append(encode ? Uri.encode(appName) : appName)
                .append("/android")
                .append("/" + (encode ? Uri.encode(model) : model))
                .append("/" + (encode ? Uri.encode(deviceId) : deviceId))
                .append("/" + (encode ? Uri.encode(osVersion) : osVersion))
                .append("/" + (encode ? Uri.encode(context.getPackageName()) : context.getPackageName()))
                .append("/" + (encode ? Uri.encode(appVersion) : appVersion))
                .append("/" + (encode ? Uri.encode(channel) : channel))
                .append("/" + (encode ? Uri.encode(customInfo) : customInfo));
        return sb.toString();
    }

    /**
     * Always puts the same three keys. HashMap accepts null values, so a null token is kept as a
     * null entry instead of being left out.
     */
    public Map<String, String> buildHeaders(String accessToken, String deviceId, String userAgent) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put(HEADER_ACCESS_TOKEN, accessToken);
        headers.put(HEADER_DEVICE_ID, deviceId);
        headers.put(HEADER_USER_AGENT, userAgent);
        return headers;
    }

    public String getVersion() {
        return version;
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return application.getApplicationContext();
    }

    public String getChannel() {
        return channel;
    }

    public HJEnvironment.Mode getMode() {
    	// Computed from the Application on the first call and then cached; the receiver overwrites
    	// it on every broadcast addressed to this package.
    	if(mode==null){
    		mode = HJEnvironment.getMode(application);
    	}
		return mode;
	}

    public HJEnvironment getEnvironment() {
    	if(environment==null){
    		environment = HJEnvironment.getEnvCode(application);
    	}
		return environment;
	}
    
    @Deprecated
    public HJEnvironment getEnvironmentRefreshed(boolean ifRefresh) {
    	// With false, this returns the cached field, which is still null if neither getEnvironment
    	// nor a setter has filled it.
    	if(ifRefresh){
    		environment = HJEnvironment.getEnvCode(application);
    	}
		return environment;
	}
    
    public String getAccessToken() {
        return accessToken;
    }

    public Context getApplicationContext() {
        return getContext();
    }

    public String getUserToken() {
        return getAccessToken();
    }

    /***
     * 延迟计算
     * @return
     */
    public String getUserAgent() {
    	// Built once from version and channel with empty custom info. A later setVersion,
    	// setChannel or init with a new version keeps the cached string unless setUserAgent
    	// replaces it.
    	if(userAgent==null){
    		userAgent =  buildUserAgent(application, version, channel, "");
    	}
        return userAgent;
    }

    public long getUserId() {
        return userId;
    }
    
    /***
     * 设置环境标志的EnvChangeListener
     */
    public void setEnvListener(final EnvChangeListener envListener){
    	// Null is ignored, so only clearEnvListener removes the listener. A new non-null listener
    	// replaces the old one, since only one is kept.
    	if(envListener!=null){
    		this.envListener = envListener;
    	}
    }
    
    /***
     * 设置环境标志
     */
    public void setEnvironment(HJEnvironment envEnvironment){
    	if(envEnvironment!=null){
    		// Compared by reference, so passing the current environment again sends no
    		// notification.
    		if(environment!=envEnvironment){
    			environment = envEnvironment;
        		if(envListener!=null){
        			envListener.onEnvChanged(application.getPackageName(), environment);
        		}
    		}
    	}
    }
    
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        // Persisted through the stored Application, so the next process's init reads this value
        // back.
        PreferenceHelper.getInstance(application).putString(PREF_ACCESS_TOKEN, this.accessToken);
    }

    public AppConfig setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public void setUserId(long userId) {
        this.userId = userId;
        // Persisted under the key init reads back; when nothing has been stored, init falls back
        // to 0.
        PreferenceHelper.getInstance(application).putLong(PREF_USER_ID, this.userId);
    }

    public <T extends ModuleBase> void unregisterModule(Class<T> cls) {
        // release runs onDetach and then clears the module's Application. A class that was never
        // registered is a no-op.
        ModuleBase moduleBase = modules.remove(cls.getName().hashCode());
        if (moduleBase != null) {
            moduleBase.release();
        }
    }

    @Deprecated
    public void clearEnvListener(EnvChangeListener envListener) {
        this.envListener = null;
    }

    
    /***
     * 初始化：监听环境变更广播，读取已保存的隐私状态、userid和access_token，并在后台获取设备ID
     * @param application
     * 
     */
    public void init(Application application) {
    	if(!initialized){
        	initialized = true;
        	// The Application must be stored first, because the receiver registration and the
        	// preference reads below both use it.
        	this.application = application;
        	
        	// 监听环境变更广播
        	registerEnvChangeReceiver();
        	
        	// 读取已保存的用户信息
            privacyAccepted = PreferenceHelper.getInstance(this.application).getBoolean(PREF_PRIVACY_STATUS, false);
            // Defaults when nothing has been saved: privacy not accepted, user ID 0, access token
            // null.
            userId = PreferenceHelper.getInstance(this.application).getLong(PREF_USER_ID, 0);
            accessToken = PreferenceHelper.getInstance(this.application).getString(PREF_ACCESS_TOKEN, null);

            // The device ID is fetched on a pool thread, so init does not wait for it.
            PoolTaskRunner.executeRunnable(new Runnable(){
    			@Override
    			public void run() {
    				DeviceIdUtil.getDeviceId(AppConfig.this.application,SYNC_TASK_ID);
    			}
            });
    	}
   }
    
   /**
    * Same steps as init, but it also sets version and channel. These feed the user agent only if
    * it has not been built yet.
    */
   public void initWithVersion(Application application,String version,String channel){
	   if(!initialized){
		   initialized = true;
		   AppConfig.this.application = application;
           AppConfig.this.version = version;
           AppConfig.this.channel = channel;
           
           // 监听环境变更广播
           registerEnvChangeReceiver();
           
           // 读取已保存的用户信息
           privacyAccepted = PreferenceHelper.getInstance(AppConfig.this.application).getBoolean(PREF_PRIVACY_STATUS, false);
           userId = PreferenceHelper.getInstance(AppConfig.this.application).getLong(PREF_USER_ID, 0);
           accessToken = PreferenceHelper.getInstance(AppConfig.this.application).getString(PREF_ACCESS_TOKEN, null);

           PoolTaskRunner.executeRunnable(new Runnable(){
  			@Override
   			public void run() {
   				DeviceIdUtil.getDeviceId(AppConfig.this.application,SYNC_TASK_ID);
   			}
           });
	   }
    }
   
    public AppConfig setVersion(String version) {
        this.version = version;
        return this;
    }

    public AppConfig setApplication(Application application) {
        this.application = application;
        return this;
    }

    public AppConfig setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    @Deprecated
    public void applyEnvironment(HJEnvironment environment){
    	this.setEnvironment(environment);
    }
    
    private void registerEnvChangeReceiver() {
        IntentFilter filter = new IntentFilter("com.quavivik.appmanager.env_changed");
        // From API 33, registerReceiver takes an export flag. RECEIVER_EXPORTED lets broadcasts
        // from other apps arrive, while the permission argument still limits who can send them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            application.registerReceiver(envChangeReceiver, filter, PERMISSION_ENV_CHANGED, null, Context.RECEIVER_EXPORTED);
        } else {
            application.registerReceiver(envChangeReceiver, filter, PERMISSION_ENV_CHANGED, null);
        }
    }

    /**
     * Acts only on broadcasts whose package_name extra equals this app's package. Missing extras
     * fall back to the release environment and non-dev mode.
     */
    private BroadcastReceiver envChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.quavivik.appmanager.env_changed".equals(intent.getAction())) {
                String pkg = intent.getStringExtra("package_name");
                int envCode = intent.getIntExtra("env_code",HJEnvironment.ENV_RELEASE.getCode());
                int modeVal = intent.getIntExtra("mode",HJEnvironment.Mode.MODE_NON_DEV.getCode());
                if (application.getPackageName().equals(pkg)) {
                	// The mode is overwritten on every matching broadcast. The environment is
                	// replaced, and the listener told, only when its code differs; calling
                	// getEnvironment first fills the cache so the comparison has a value.
                	AppConfig.this.mode = HJEnvironment.Mode.valueOf(modeVal);
                    if(AppConfig.this.getEnvironment().getCode()!=envCode){
                    	AppConfig.this.environment = HJEnvironment.valueOf(envCode); 
                        if (envListener != null) {
                            envListener.onEnvChanged(pkg,AppConfig.this.environment);
                        }
                    }
                }
            }
        }
    };

    /***
     * 在后台获取设备ID
     */
	public void syncDeviceInfo(){
		// Starts the same background device-ID fetch as init and initWithVersion, using the stored
		// Application.
		PoolTaskRunner.executeRunnable(new Runnable(){
			@Override
			public void run() {
				DeviceIdUtil.getDeviceId(application,SYNC_TASK_ID);
			}
        });
	}
	
    /**
     * Like init, but without the background device-ID fetch; syncDeviceInfo can start that later.
     */
    public void initWithoutSync(Application application) {
    	if(!initialized){
        	initialized = true;
        	this.application = application;
        	
        	// 监听环境变更广播
        	registerEnvChangeReceiver();
        	
        	// 读取已保存的用户信息
            privacyAccepted = PreferenceHelper.getInstance(this.application).getBoolean(PREF_PRIVACY_STATUS, false);
            userId = PreferenceHelper.getInstance(this.application).getLong(PREF_USER_ID, 0);
            accessToken = PreferenceHelper.getInstance(this.application).getString(PREF_ACCESS_TOKEN, null);

    	}
   }
    
   public void initWithVersionWithoutSync(Application application,String version,String channel){
	   if(!initialized){
		   initialized = true;
		   AppConfig.this.application = application;
           AppConfig.this.version = version;
           AppConfig.this.channel = channel;
           
           // 监听环境变更广播
           registerEnvChangeReceiver();
           
           // 读取已保存的用户信息
           privacyAccepted = PreferenceHelper.getInstance(AppConfig.this.application).getBoolean(PREF_PRIVACY_STATUS, false);
           userId = PreferenceHelper.getInstance(AppConfig.this.application).getLong(PREF_USER_ID, 0);
           accessToken = PreferenceHelper.getInstance(AppConfig.this.application).getString(PREF_ACCESS_TOKEN, null);

	   }
    }
   
	public void setPrivacyAccepted(boolean privacyAccepted) {
		this.privacyAccepted = privacyAccepted;
		PreferenceHelper.getInstance(this.application).putBoolean(PREF_PRIVACY_STATUS, this.privacyAccepted);
	}

	public boolean isPrivacyAccepted() {
		return privacyAccepted;
	}

	public boolean isInitialized() {
		return initialized;
	}
    
}
