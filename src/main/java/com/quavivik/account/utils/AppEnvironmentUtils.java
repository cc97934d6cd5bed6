/*
 * Static queries about the device and installed apps, used by the account login screens: whether a
 * package is installed, the device name and version code, and which third-party login platforms to
 * hide. getDisabledPlatforms brings these together. It checks installed packages, the channel from
 * AppConfig and isPlatformVisible, which combines AccountSdk options with flags read through
 * PreferenceHelper, and returns a comma-separated list of platform keys. Other helpers convert dp
 * to pixels, clear the app's data, read a manifest meta-data value and force a Simplified Chinese
 * locale.
 */
package com.quavivik.account.utils;

import android.Manifest;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.quavivik.account.AccountSdk;
import com.quavivik.browser.BrowserManager;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.common.util.Logger;
import com.quavivik.framework.app.AppConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AppEnvironmentUtils {

	public static final String PACKAGE_WEIBO = "com.sina.weibo";
	public static final String PACKAGE_WECHAT = "com.tencent.mm";
	public static final String PACKAGE_QQ = "com.tencent.mobileqq";
	public static final String PACKAGE_QUAVIVIK_DICT = "com.quavivik.dict";
	public static final String PACKAGE_CCTALK = "com.quavivik.cctalk";
	public static final String PACKAGE_HJCLASS = "com.quavivik.hjclass";
	public static final String PACKAGE_HJWORDGAMES = "com.hjwordgames";
	public static final String PRODUCT_ZHIHUIYUN = "zhihuiyun";

	/**
	 * 根据包名判断该APP是否安装
	 *
	 * @param packageName
	 * @return
	 */
	public static boolean isPackageInstalled(@NonNull Context context, String packageName) {
		// A null or empty name returns false without querying PackageManager.
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}

		try {
			int flags = 8192;
			PackageManager manager = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? context.getPackageManager() : context.getPackageManager());

			// Only the exception carries the answer here. A package that is not found throws
			// NameNotFoundException and falls through to false, and the returned info is never
			// used.
			manager.getApplicationInfo(packageName, flags);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean isHuaweiDevice(Context context) {
		//华为厂商的设备直接返回true
		if ("huawei".equals(Build.MANUFACTURER.toLowerCase())) {
			return true;
		}
		//否则检查系统中是否有华为主题中心
		try {
			// From Android N, MATCH_SYSTEM_ONLY limits the lookup to system apps, so a
			// user-installed copy of the package does not count, and a missing package throws and
			// gives false. Before N, the same rule is applied by hand: every installed package is
			// scanned for the FLAG_SYSTEM bit and the same name.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				return null != context.getPackageManager().getApplicationInfo("com.huawei.android.thememanager", PackageManager.MATCH_SYSTEM_ONLY);
			} else {
				List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
				for (PackageInfo packageInfo : packages) {
					if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
						if ("com.huawei.android.thememanager".equals(packageInfo.packageName)) {
							return true;
						}
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean isSinaLoginSupported(Context context) {
		return true;
	}

	public static boolean isQqLoginSupported(Context context) {
		return true;
	}

	/**
	 * 判断微信是否安装
	 *
	 * @return 是否安装微信
	 */
	public static boolean isWechatInstalled(Context context) {
		return isPackageInstalled(context, PACKAGE_WECHAT);
	}

	/**
	 * 判断是否安装微博客户端
	 *
	 * @return 是否安装微博客户端
	 */
	public static boolean isWeiboInstalled(Context context) {
		return isPackageInstalled(context, PACKAGE_WEIBO);
	}


	public static void clearAppData(Context context) {
		// Does nothing when no application context is available.
		if (context == null || context.getApplicationContext() == null) {
			return;
		}

		ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		int sdk = Build.VERSION.SDK_INT;
		try {
			// From KitKat on, the system API clears this app's own data. Older versions run "pm
			// clear" on the app's package through Runtime.exec. An exception from either path is
			// printed and swallowed, so the caller gets no sign of failure.
			if (sdk >= Build.VERSION_CODES.KITKAT) {
				am.clearApplicationUserData();
			} else {
				String packageName = context.getApplicationContext().getPackageName();
				String command = "pm clear " + packageName;
				Runtime runtime = Runtime.getRuntime();
				runtime.exec(command);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static int dpToPx(Context appCtx, float f) {
		// Adding 0.5 before the int cast rounds positive values to the nearest integer. Example:
		// 1.7 dp at density 2.0 gives 3.4 + 0.5 = 3.9, which casts to 3; 10 dp at density 1.5
		// gives 15.5, which casts to 15.
		return (int) (f * appCtx.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 获取当前app的内部版本号
	 */
	public static int getVersionCode(Context ctx) {
		// Returns 0 both for a null context and for any lookup failure.
		if (ctx == null) {
			return 0;
		}
		try {
			PackageInfo packInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			return packInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	//获取设备名称
	public static String getDeviceName(Context context) {
		if (context == null) {
			return "";
		}
		String model = "";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
			//7.1以上可以直接获取用户自己设置的名称
			model = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
		}
		// The Bluetooth adapter name is used only when the settings name is empty. On Android M
		// and later it also needs the BLUETOOTH permission; before M the permission is not checked
		// at runtime. A missing adapter or a null name gives "", never null.
		if (TextUtils.isEmpty(model) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.checkSelfPermission(Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED)) {
			//7.1以下需要蓝牙权限，才能获取到
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			if (adapter != null) {
				model = adapter.getName();
			}
		}
		return model != null ? model : "";
	}

	public static String getDisabledPlatforms(Context context) {
		boolean qqLoginSupported = isQqLoginSupported(context);
		boolean weiboInstalled = isWeiboInstalled(context);
		boolean wechatInstalled = isWechatInstalled(context);
		boolean isZhihuiyunShop = PRODUCT_ZHIHUIYUN.equals(AppConfig.getInstance().getChannel());
		// The device check runs only when the channel equals PRODUCT_ZHIHUIYUN; otherwise the &&
		// skips it.
		boolean huaweiDevice = isZhihuiyunShop && isHuaweiDevice(context);

		boolean wechatPlatform = wechatInstalled && isPlatformVisible(context, "wechat");
		boolean weiboPlatform = weiboInstalled && isPlatformVisible(context, "weibo");
		boolean qqPlatform = qqLoginSupported && isPlatformVisible(context, "qq");
		boolean huaweiPlatform = huaweiDevice && isPlatformVisible(context, "huawei");
		boolean onePlatform = isPlatformVisible(context, "onekey");

		// The first three keys are added only when their check above fails, meaning the app is not
		// installed or the platform is not visible. The last two keys are added on every call.
		List<String> disabledPlatform = new ArrayList<>();
		if (!wechatPlatform) {
			disabledPlatform.add("wechat");
		}
		if (!weiboPlatform) {
			disabledPlatform.add("weibo");
		}
		if (!qqPlatform) {
			disabledPlatform.add("qq");
		}

		// 华为授权和一键登录始终屏蔽
		disabledPlatform.add("huawei");
		disabledPlatform.add("onekey");

		String result = "";
		int len = disabledPlatform.size();
		// Joins the keys with commas and no trailing separator, so n keys give n-1 commas. Since
		// two keys are always added, the result is never empty.
		for (int i = 0; i < len; i++) {
			result += disabledPlatform.get(i);
			if (i < len - 1) {
				result += ",";
			}
		}
		Logger.log("disabledPlatform: " + result);
		return result;
	}

	/**
	 * Each known key combines an AccountSdk visibility option with a stored flag read with true as
	 * the fallback argument. The single & means both are always read. Unknown keys leave the
	 * switch and return false.
	 */
	public static boolean isPlatformVisible(Context context, String platform) {
		switch (platform) {
			case "wechat"://微信登录
				return AccountSdk.getInstance().getOption().isWeChatVisible() &
						PreferenceHelper.getInstance(context).getBoolean("is_weixin_register_disabled", true);

			case "weibo"://微博登录
				return AccountSdk.getInstance().getOption().isWeiboVisible() &
						PreferenceHelper.getInstance(context).getBoolean("is_weibo_register_disabled", true);

			case "qq"://qq登录
				return AccountSdk.getInstance().getOption().isQQVisible() &
						PreferenceHelper.getInstance(context).getBoolean("is_qq_register_disabled", true);

			case "huawei"://华为登录
				return AccountSdk.getInstance().getOption().isHuaWeiVisible() &
						PreferenceHelper.getInstance(context).getBoolean("is_huawei_register_disabled", true);

			case "onekey"://一键登录
				return AccountSdk.getInstance().getOption().isOnekeyVisible() &
						PreferenceHelper.getInstance(context).getBoolean("is_onekey_register_disabled", true);
			default:
				break;
		}
		return false;
	}

	public static String getJPushAppKey(Context context) {
		if (context != null) {
			String packageName = context.getPackageName();
			try {
				PackageManager packageManager = context.getPackageManager();
				// GET_META_DATA is needed for metaData to be filled. If the app declares no
				// meta-data, metaData is null and the NullPointerException is caught. The result
				// is then "", the same as for any other failure or a null context.
				ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
				Bundle metaData = applicationInfo.metaData;
				return metaData.getString("JPUSH_APPKEY", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	public static void applyChineseLocale(Context context, boolean overseasUser) {
		// Acts only for users who are not overseas; overseas users keep the system locale. The new
		// locale is applied to this context's resources and also passed to BrowserManager.
		if (!overseasUser) {
			Resources resource = context.getResources();
			DisplayMetrics displayMetrics = resource.getDisplayMetrics();
			Configuration conf = resource.getConfiguration();
			conf.locale = Locale.SIMPLIFIED_CHINESE;
			resource.updateConfiguration(conf, displayMetrics);

			BrowserManager.getInstance().setLocale(conf.locale);
		}

	}

}
