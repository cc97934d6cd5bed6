package com.quavivik.imagerequest;

public final class R {
    private R() {
    }

    public static final class drawable
    {
        private drawable()
        {
        }

        public final static int pic_default_page_light = 2131231751;

        public final static int pic_avatar_default = 2131231707;

        public final static int pic_default_dark_middle = 2131231746;

        public final static int pic_default_large = 2131231749;
    }

    public static final class id
    {
        private id()
        {
        }

        public final static int hj_imageloader_tag_uri = 2131296982;
    }

    public static final class string
    {
        private string()
        {
        }

        public final static int app_name = 2131820637;

    }
}
