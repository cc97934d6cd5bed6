/*
 * Carries eight boolean login flags that are fixed once built, created through the nested builder.
 * The builder starts every flag at true. Its constructor then sets packageAllowed and
 * sharedPackage from whether the running app's package name is one of five hard-coded names. The
 * setters may override any flag before build copies the values into final fields. The deprecated
 * legacy getter and setter read and write the same packageAllowed field as the package getter and
 * setter, so whichever setter runs last decides the value.
 */
package com.quavivik.account;

import com.quavivik.framework.app.AppConfig;

public class LoginOptions {
    private final boolean phoneLogin;
    private final boolean dialogVisible;
    private final boolean packageAllowed;
    private final boolean privacyChecked;
    private final boolean cancelable;
    private final boolean sharedPackage;
    private final boolean thirdPartyEnabled;
    private final boolean autoFill;

    /**
     * The values are copied once, so setter calls made on the builder after build don't change an
     * instance already returned.
     */
    private LoginOptions(LoginOptionsBuilder builder) {
        phoneLogin = builder.phoneLogin;
        dialogVisible = builder.dialogVisible;
        packageAllowed = builder.packageAllowed;
        privacyChecked = builder.privacyChecked;
        cancelable = builder.cancelable;
        sharedPackage = builder.sharedPackage;
        thirdPartyEnabled = builder.thirdPartyEnabled;
        autoFill = builder.autoFill;
    }

    public boolean isPhoneLogin() {
        return phoneLogin;
    }

    public boolean isPrivacyChecked() {
        return privacyChecked;
    }

    public boolean isThirdPartyEnabled() {
        return thirdPartyEnabled;
    }

    /**
     * This is an alias of isPackageAllowed; both return packageAllowed, which may hold a value set
     * through either setLegacyAllowed or setPackageAllowed.
     */
    @Deprecated
    public boolean isLegacyAllowed() {
        return packageAllowed;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public boolean isSharedPackage() {
        return sharedPackage;
    }

    public boolean isPackageAllowed() {
        return packageAllowed;
    }

    public boolean isAutoFill() {
        return autoFill;
    }

    public boolean isDialogVisible() {
        return dialogVisible;
    }

    /**
     * Every new builder reads the package name through AppConfig, so AppConfig must hold a context
     * before a builder is created.
     */
    public static class LoginOptionsBuilder {
        private boolean phoneLogin = true;
        private boolean dialogVisible = true;
        private boolean packageAllowed = true;
        private boolean privacyChecked = true;
        private boolean cancelable = true;
        private boolean sharedPackage = true;
        private boolean thirdPartyEnabled = true;
        private boolean autoFill = true;

        public LoginOptionsBuilder() {
            // For example, with a package outside the list, packageAllowed and sharedPackage start
            // as false while the other six flags stay true; a later setPackageAllowed(true) still
            // turns that flag back on.
            String pkName = AppConfig.getInstance().getContext().getPackageName();
            boolean isAllowed = pkName.equals("com.quavivik.cctalk") ||
                    pkName.equals("com.quavivik.hjclass") ||
                    pkName.equals("com.hjwordgames") ||
                    pkName.equals("com.quavivik.dict") ||
                    pkName.equals("com.quavivik.normandy");

            // Both flags come from the same check, so they stay equal until a setter changes one
            // of them.
            packageAllowed = isAllowed;
            sharedPackage = isAllowed;
        }

        /**
         * Can be called more than once; each call returns a new instance holding the builder's
         * current values.
         */
        public LoginOptions build() {
            return new LoginOptions(this);
        }

        public LoginOptionsBuilder setPhoneLogin(boolean phoneLogin) {
            this.phoneLogin = phoneLogin;
            return this;
        }

        public LoginOptionsBuilder setPrivacyChecked(boolean privacyChecked) {
            this.privacyChecked = privacyChecked;
            return this;
        }

        public LoginOptionsBuilder setThirdPartyEnabled(boolean thirdPartyEnabled) {
            this.thirdPartyEnabled = thirdPartyEnabled;
            return this;
        }

        /**
         * Writes packageAllowed, just as setPackageAllowed does; for example,
         * setPackageAllowed(true) followed by setLegacyAllowed(false) leaves the flag false.
         */
        @Deprecated
        public LoginOptionsBuilder setLegacyAllowed(boolean legacyAllowed) {
            this.packageAllowed = legacyAllowed;
            return this;
        }

        public LoginOptionsBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public LoginOptionsBuilder setSharedPackage(boolean sharedPackage) {
            this.sharedPackage = sharedPackage;
            return this;
        }

        public LoginOptionsBuilder setPackageAllowed(boolean packageAllowed) {
            this.packageAllowed = packageAllowed;
            return this;
        }

        public LoginOptionsBuilder setAutoFill(boolean autoFill) {
            this.autoFill = autoFill;
            return this;
        }

        public LoginOptionsBuilder setDialogVisible(boolean dialogVisible) {
            this.dialogVisible = dialogVisible;
            return this;
        }
    }
}
