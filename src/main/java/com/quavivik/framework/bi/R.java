package com.quavivik.framework.bi;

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
    public static final class string {
        public static final int app_name = 2131820637;

        private string() {
        }
    }
    public static final class styleable {
        /**
         * <p>This symbol is the offset where the {@link android.R.attr#src}
         * attribute's value can be found in the {@link #RoundedNetworkImageView} array.
         *
         * <p>Must be a reference to another resource, in the form "<code>@[+][package:]type:name</code>"
         * or to a theme attribute in the form "<code>?[package:]type:name</code>".
         * <p>May be a color value, in the form of "<code>#<i>rgb</i></code>", "<code>#<i>argb</i></code>",
         * "<code>#<i>rrggbb</i></code>", or "<code>#<i>aarrggbb</i></code>".
         */
        public static final int RoundedNetworkImageView_android_src = 0;
        /**
         * attr/rniv_cornerRadius:圆角大小
         * attr/rniv_isCircle:是否为圆形
         * attr/rniv_errorImage:图片加载失败时的默认图片
         */
        public static final int RoundedNetworkImageView_rniv_cornerRadius = 1;
        public static final int RoundedNetworkImageView_rniv_errorImage = 2;
        public static final int RoundedNetworkImageView_rniv_isCircle = 3;
        public static final int[] RoundedNetworkImageView ={
                0x1010119, 0x7f040388, 0x7f040389, 0x7f04038a
        };
        private styleable() {
        }
    }
}
