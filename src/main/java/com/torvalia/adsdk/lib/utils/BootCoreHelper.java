/*
 * Wraps two native methods from the boot_core library in Java getters that return the native
 * string, or an empty string when the call throws. The library is loaded once during class
 * initialization. A load failure is only logged, so the class still initializes, and the native
 * calls then throw UnsatisfiedLinkError, which the getters catch.
 */
package com.torvalia.adsdk.lib.utils;

public class BootCoreHelper {
    static {
        try {
            System.loadLibrary("boot_core");
        } catch (UnsatisfiedLinkError e) {
            Logger.e("bootcorehelper llu" + e.getMessage());
        } catch (SecurityException e) {
            Logger.e("bootcorehelper lls" + e.getMessage());
        } catch (NullPointerException e) {
            Logger.e("bootcorehelper lln" + e.getMessage());
        }
    }

    public native String stringFromJNI1();

    public native String stringFromJNI2();
    /**
     * Returns stringFromJNI1's result. If the call throws one of the three caught errors, it logs
     * the error and returns an empty string.
     */
    public String getUpdate() {
        try {
            return stringFromJNI1();
        } catch (UnsatisfiedLinkError e) {
            Logger.e("bootcorehelper llu" + e.getMessage());
        } catch (SecurityException e) {
            Logger.e("bootcorehelper lls" + e.getMessage());
        } catch (NullPointerException e) {
            Logger.e("bootcorehelper lln" + e.getMessage());
        }
        return "";
    }

    /**
     * Same pattern for stringFromJNI2, with its own log prefixes.
     */
    public String getBoot() {
        try {
            return stringFromJNI2();
        } catch (UnsatisfiedLinkError e) {
            Logger.e("bootcorehelper gbu" + e.getMessage());
        } catch (SecurityException e) {
            Logger.e("bootcorehelper gbs" + e.getMessage());
        } catch (NullPointerException e) {
            Logger.e("bootcorehelper gbn" + e.getMessage());
        }
        return "";
    }
}
