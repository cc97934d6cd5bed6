package com.quavivik.framework.legacy;

public final class R {

    private R() {
    }

    public static final class id {

        private id() {
        }

        public static final int restvolley_image_imageview_tag = 0x7f090696;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7f11005d;
    }

    public static final class styleable {

        public static final int[] RoundedNetworkImageView = {0x01010119, 0x7f040388,
                0x7f040389, 0x7f04038a};

        public static final int RoundedNetworkImageView_android_src = 0;
        public static final int RoundedNetworkImageView_rniv_cornerRadius = 1;
        public static final int RoundedNetworkImageView_rniv_errorImage = 2;
        public static final int RoundedNetworkImageView_rniv_isCircle = 3;

        private styleable() {
        }
    }

    public static final class attr {
        private attr() {
        }

        public static final int rniv_cornerRadius = 0x7f040388;
        public static final int rniv_errorImage = 0x7f040389;
        public static final int rniv_isCircle = 0x7f04038a;
    }
}
