/*
 * Holds shared constants: short parameter keys, storage and request keys, dimension unit suffixes,
 * timings, level numbers and a cache directory under the app directory.
 */
package com.quavivik.dsp.utils;

import com.quavivik.common.storage.StoragePaths;
import com.quavivik.framework.app.AppConfig;

public class DspConstants {
    /**
     * Parameter keys whose values match the suffix of their names.
     */
    public static final String PARAM_B1 = "b1";
    public static final String PARAM_B2 = "b2";
    public static final String PARAM_B3 = "b3";
    public static final String PARAM_B4 = "b4";
    public static final String PARAM_BE = "be";
    public static final String PARAM_BF = "bf";
    public static final String PARAM_BG = "bg";
    public static final String PARAM_BH = "bh";
    public static final String PARAM_BI = "bi";
    public static final String PARAM_BJ = "bj";
    public static final String PARAM_BL = "bl";
    public static final String PARAM_BM = "bm";
    public static final String PARAM_BN = "bn";
    public static final String PARAM_BO = "bo";
    public static final String PARAM_BP = "bp";
    public static final String PARAM_BQ = "bq";
    public static final String PARAM_BR = "br";
    public static final String PARAM_BS = "bs";
    public static final String PARAM_BT = "bt";

    public static final String PARAM_BW = "bw";

    public static final String PARAM_MT = "mt";
    public static final String PARAM_BX = "bx";

    public static final String PLATFORM = "platform";
    public static final String RESOLUTION = "resolution";
    public static final String SID = "sId";

    public static final String PATH_SEPARATOR = "/";

    /**
     * Keys for the full template set and the time of its last API fetch.
     */
    public static final String DYNAMIC_TEMPLATE_ALL = "dynamic_template_all";
    public static final String DYNAMIC_TEMPLATE_ALL_API_TIME = "dynamic_template_all_api_time";

    public static final String CACHE = "cache";
    public static final String FROM = "from";
    public static final String LAUNCH = "launch";
    public static final String BACKGROUND = "background";
    public static final String IMG_SOURCE = "img_source";
    public static final String INS = "ins";
    public static final String PRELOAD = "preload";

    /**
     * Not a compile-time constant, so it is computed only when the class initialises. Reading
     * CACHE_DIR triggers this, but the inlined literal constants do not. AppConfig must already
     * hold a context by then. The trailing slash lets file names be appended directly.
     */
    public static final String CACHE_DIR = StoragePaths.getAppDirPath(AppConfig.getInstance().getContext()) + "/dsp/";
    /**
     * 86,400,000 ms, which fits in an int.
     */
    public static final int ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;
    public static final String PROJECT_DSP = "project_dsp";
    public static final String UPDATE = "update";
    public static final String REQUEST = "request";
    public static final String MERGE_TEMPLATE = "merge_template";
    public static final String MERGE_TIME = "merge_time";

    /**
     * Unit suffixes used in dimension strings.
     */
    public static final String UNIT_DP = "dp";
    public static final String UNIT_PX = "px";
    public static final String UNIT_SP = "sp";
    public static final String UNIT_DIP = "dip";

    /**
     * Two seconds.
     */
    public static final int TIMEOUT_MILLIS = 2000;
    public static final int LEVEL_ZERO = 0;
    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_TWO = 2;
    public static final int LEVEL_THREE = 3;
    public static final int LEVEL_FOUR = 4;
    public static final int LEVEL_FIVE = 5;
    /**
     * These reuse the values 1 and 2, so comparing by value cannot tell them apart from LEVEL_ONE
     * and LEVEL_TWO.
     */
    public static final int LEVEL_ONE_ALT_B = 1;
    public static final int LEVEL_ONE_ALT = 1;
    public static final int LEVEL_TWO_ALT = 2;
    public static final String BULB_IMAGE_URL = "bulb_image_url";
}
