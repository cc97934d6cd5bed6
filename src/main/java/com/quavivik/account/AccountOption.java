package com.quavivik.account;

/**
 * Settings of the account pages: where a login comes from, how the login page looks, and what it
 * offers. Built with {@link AccountOptionBuilder}; a builder made from an option copies it.
 */
public class AccountOption {

    private final String tag;
    private final String source;
    private final boolean x5Enable;
    private final boolean supportFullScreen;
    private final boolean internationalization;
    private final boolean transparentStatusBar;
    private final boolean needCustomInterface;
    private final boolean setStatusBarDarkMode;
    private final boolean setNavigationBarDarkMode;
    private final int statusBarColor;
    private final int navigationBarColor;
    private final boolean showSavePwd;
    private final boolean disableLoginBackButton;
    private final boolean mobileRegisterGiveGifts;
    private final boolean savePassword;
    private final boolean trial;
    private final boolean showCloseButton;
    private final boolean registerSkipInterest;
    private final boolean mailRegisterDisabled;
    private final String contentAppName;
    private final String contentAppLogoNameFromAsset;
    private final String userDomain;
    private final String businessDomain;
    private final String extraData;
    private final boolean returnExtraData;

    private AccountOption(AccountOptionBuilder builder) {
        tag = builder.tag;
        source = builder.source;
        x5Enable = builder.x5Enable;
        supportFullScreen = builder.supportFullScreen;
        internationalization = builder.internationalization;
        transparentStatusBar = builder.transparentStatusBar;
        needCustomInterface = builder.needCustomInterface;
        setStatusBarDarkMode = builder.setStatusBarDarkMode;
        setNavigationBarDarkMode = builder.setNavigationBarDarkMode;
        statusBarColor = builder.statusBarColor;
        navigationBarColor = builder.navigationBarColor;
        showSavePwd = builder.showSavePwd;
        disableLoginBackButton = builder.disableLoginBackButton;
        mobileRegisterGiveGifts = builder.mobileRegisterGiveGifts;
        savePassword = builder.savePassword;
        trial = builder.trial;
        showCloseButton = builder.showCloseButton;
        registerSkipInterest = builder.registerSkipInterest;
        mailRegisterDisabled = builder.mailRegisterDisabled;
        contentAppName = builder.contentAppName;
        contentAppLogoNameFromAsset = builder.contentAppLogoNameFromAsset;
        userDomain = builder.userDomain;
        businessDomain = builder.businessDomain;
        extraData = builder.extraData;
        returnExtraData = builder.returnExtraData;
    }

    public String getTag() {
        return tag;
    }

    public String getSource() {
        return source;
    }

    /**
     * The option has no setting that hides a login platform: each one is shown unless its stored
     * flag (AppEnvironmentUtils.isPlatformVisible) says otherwise.
     */
    public boolean isWeChatVisible() {
        return true;
    }

    public boolean isWeiboVisible() {
        return true;
    }

    public boolean isQQVisible() {
        return true;
    }

    public boolean isHuaWeiVisible() {
        return true;
    }

    public boolean isOnekeyVisible() {
        return true;
    }

    public boolean isX5Enable() {
        return x5Enable;
    }

    public boolean isSupportFullScreen() {
        return supportFullScreen;
    }

    public boolean isInternationalization() {
        return internationalization;
    }

    public boolean isTransparentStatusBar() {
        return transparentStatusBar;
    }

    public boolean isNeedCustomInterface() {
        return needCustomInterface;
    }

    public boolean isSetStatusBarDarkMode() {
        return setStatusBarDarkMode;
    }

    public boolean isSetNavigationBarDarkMode() {
        return setNavigationBarDarkMode;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    public int getNavigationBarColor() {
        return navigationBarColor;
    }

    public boolean isShowSavePwd() {
        return showSavePwd;
    }

    public boolean isDisableLoginBackButton() {
        return disableLoginBackButton;
    }

    public boolean isMobileRegisterGiveGifts() {
        return mobileRegisterGiveGifts;
    }

    public boolean isSavePassword() {
        return savePassword;
    }

    public boolean isTrial() {
        return trial;
    }

    public boolean isShowCloseButton() {
        return showCloseButton;
    }

    public boolean isRegisterSkipInterest() {
        return registerSkipInterest;
    }

    public boolean isMailRegisterDisabled() {
        return mailRegisterDisabled;
    }

    public String getContentAppName() {
        return contentAppName;
    }

    public String getContentAppLogoNameFromAsset() {
        return contentAppLogoNameFromAsset;
    }

    public String getUserDomain() {
        return userDomain;
    }

    public String getBusinessDomain() {
        return businessDomain;
    }

    public String getExtraData() {
        return extraData;
    }

    public boolean isReturnExtraData() {
        return returnExtraData;
    }

    public static class AccountOptionBuilder {
        private String tag;
        private String source;
        private boolean x5Enable;
        private boolean supportFullScreen;
        private boolean internationalization;
        private boolean transparentStatusBar;
        private boolean needCustomInterface;
        private boolean setStatusBarDarkMode;
        private boolean setNavigationBarDarkMode;
        private int statusBarColor;
        private int navigationBarColor;
        private boolean showSavePwd;
        private boolean disableLoginBackButton;
        private boolean mobileRegisterGiveGifts;
        private boolean savePassword;
        private boolean trial;
        private boolean showCloseButton;
        private boolean registerSkipInterest;
        private boolean mailRegisterDisabled;
        private String contentAppName;
        private String contentAppLogoNameFromAsset;
        private String userDomain;
        private String businessDomain;
        private String extraData;
        private boolean returnExtraData;

        public AccountOptionBuilder() {
        }

        public AccountOptionBuilder(AccountOption option) {
            tag = option.tag;
            source = option.source;
            x5Enable = option.x5Enable;
            supportFullScreen = option.supportFullScreen;
            internationalization = option.internationalization;
            transparentStatusBar = option.transparentStatusBar;
            needCustomInterface = option.needCustomInterface;
            setStatusBarDarkMode = option.setStatusBarDarkMode;
            setNavigationBarDarkMode = option.setNavigationBarDarkMode;
            statusBarColor = option.statusBarColor;
            navigationBarColor = option.navigationBarColor;
            showSavePwd = option.showSavePwd;
            disableLoginBackButton = option.disableLoginBackButton;
            mobileRegisterGiveGifts = option.mobileRegisterGiveGifts;
            savePassword = option.savePassword;
            trial = option.trial;
            showCloseButton = option.showCloseButton;
            registerSkipInterest = option.registerSkipInterest;
            mailRegisterDisabled = option.mailRegisterDisabled;
            contentAppName = option.contentAppName;
            contentAppLogoNameFromAsset = option.contentAppLogoNameFromAsset;
            userDomain = option.userDomain;
            businessDomain = option.businessDomain;
            extraData = option.extraData;
            returnExtraData = option.returnExtraData;
        }

        public AccountOptionBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public AccountOptionBuilder setReturnExtraData(boolean returnExtraData) {
            this.returnExtraData = returnExtraData;
            return this;
        }

        public AccountOptionBuilder setTransparentStatusBar(boolean transparentStatusBar) {
            this.transparentStatusBar = transparentStatusBar;
            return this;
        }

        public AccountOptionBuilder setSupportFullScreen(boolean supportFullScreen) {
            this.supportFullScreen = supportFullScreen;
            return this;
        }

        public AccountOptionBuilder setNeedCustomInterface(boolean needCustomInterface) {
            this.needCustomInterface = needCustomInterface;
            return this;
        }

        public AccountOption build() {
            return new AccountOption(this);
        }
    }
}
