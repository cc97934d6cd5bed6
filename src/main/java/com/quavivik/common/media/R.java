package com.quavivik.common.media;

public final class R {

    private R() {
    }

    public static final class attr {
        public static final int rniv_cornerRadius = 2130969480;
        public static final int rniv_errorImage = 2130969481;
        public static final int rniv_isCircle = 2130969482;

        private attr() {
        }
    }

    public static final class id {
        public static final int restvolley_image_imageview_tag = 2131297942;

        private id() {
        }

    }

    public static final class styleable {
        public static final int RoundedNetworkImageView_android_src = 0;
        public static final int RoundedNetworkImageView_rniv_cornerRadius = 1;
        public static final int RoundedNetworkImageView_rniv_errorImage = 2;
        public static final int RoundedNetworkImageView_rniv_isCircle = 3;
        public static final int[] RoundedNetworkImageView = new int[]{16843033, 2130969480, 2130969481, 2130969482};

        private styleable() {
        }

    }

    public static final class xml {
        public static final int file_paths = 2132017155;

        private xml() {
        }

    }
}
