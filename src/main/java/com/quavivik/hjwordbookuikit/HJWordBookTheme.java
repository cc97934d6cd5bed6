/*
 * Keeps the word-book module's skin in public static fields: ARGB colour ints, drawable and
 * selector resource IDs, and integer sizes, each starting from a built-in default. loadTheme
 * builds a fresh Resources.Theme from a style resource and obtains the WordBookModuleTheme
 * attributes. For every attribute the style defines, it picks the matching field by its styleable
 * index and assigns it a value read from the TypedArray, passing the field's current value as the
 * fallback. Fields the style does not mention keep their current values. Code that reads a field
 * before loadTheme runs gets the default, and a second call builds on the first rather than on the
 * defaults.
 */
package com.quavivik.hjwordbookuikit;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;

/**
 * 生词本皮肤文件引导类 (暂时把Drawable的资源都当作ID来处理)
 *
 */
public class HJWordBookTheme {
    
    /**
     * Colour strings here go through Color.parseColor, which turns a six-digit #RRGGBB value into
     * an opaque ARGB int. For example, this value yields 0xFFFFFFFF, the same int as Color.WHITE
     * used further down, so the two spellings of white are interchangeable in these fields.
     */
    public static final String RWB_WHITE = "#ffffff";
    /**
     * Accent colour used as the default for the swipe rotate background, the right swipe
     * background and the pull-to-refresh colour. Several other fields write the same hex out
     * literally instead of referencing this constant, so editing it does not move those defaults.
     */
    public static final String RWB_BLUE = "#1388dc";
    
    // ---------------------------------------- 生词本列表页相关 ------------
    // 生词本列表背景
    public static int colorWordListBg = Color.parseColor(RWB_WHITE);    
    // 生词本列表背景图
    public static int imgWordListBg = R.drawable.rwb_bg_title_s;
    // 无生词空状态页
    public static int imgWordListEmpty = R.drawable.rwb_pic_default_page_light;
    // 无生词空状态页点击提示
    public static int imgWordListEmptyText = R.drawable.rwb_pic_wordbook_text;
    
    // 生词本列表actionbar相关部分
    public static int colorWordListActionBarBg = Color.parseColor("#f8f8f8");
    /**
     * Defaults to the same drawable as imgWordListBg, but the two are read from separate
     * attributes, so a theme overriding one leaves the other on the built-in image.
     */
    public static int imgWordListActionBarBg = R.drawable.rwb_bg_title_s;
    /**
     * A bare integer with no unit applied in this class. loadTheme reads it with getInteger, so a
     * theme must supply an integer value, not a dimension such as one written with sp or dp.
     */
    public static int sizeWordListActionBarText = 18;
    /**
     * Replaced only when the applied style sets color_wordlistActionBarText; otherwise it stays
     * opaque white, whatever the action-bar background becomes.
     */
    public static int colorWordListActionBarText = Color.parseColor(RWB_WHITE);
    /**
     * The Down and Up arrows are independent resource IDs, each overridden by its own attribute,
     * so a theme that changes only one leaves the other on the built-in drawable.
     */
    public static int imgWordListActionBarRightArrorDown = R.drawable.rwb_icon_submenu;
    public static int imgWordListActionBarRightArrorUp = R.drawable.rwb_icon_submenu_select;
    /**
     * Three filter-icon variants, each themed on its own. They hold resource IDs, not Drawable
     * objects, so whoever draws them still resolves them through Resources.
     */
    public static int imgWordListActionBarFilter = R.drawable.rwb_icon_filter;
    public static int imgWordListActionBarFilterAct = R.drawable.rwb_icon_filter_active;
    public static int imgWordListActionBarFilterDisable = R.drawable.rwb_icon_filter_disable;
    /**
     * The plain menu icon and the red-point menu icon are set from separate attributes. The
     * red-point one is matched against WordBookModuleTheme_img_wordListActionBarRedPointMenu, with
     * that exact casing.
     */
    public static int imgWordListActionBarMenu = R.drawable.rwb_icon_menu_selector;
    public static int imgWordListActionBarRedPointMenu = R.drawable.rwb_icon_menu_with_red_point_selector;
    
    // 通用Actionbar皮肤
    public static int colorActionbarTitelText = Color.parseColor(RWB_WHITE);
    /**
     * These shared action-bar title and action colours are themed apart from
     * colorWordListActionBarText, although all three default to opaque white.
     */
    public static int colorActionbarActionText = Color.parseColor(RWB_WHITE);
    /**
     * Back icon for the shared action bar, stored as a drawable resource ID.
     */
    public static int imgActionbarBackIcon = R.drawable.rwb_icon_back;
    
    // 生词本列表头部搜索框相关
    public static int colorWordListHeaderBg = Color.parseColor(RWB_WHITE);
    
    // 生词本列表间距
    public static int sizeWordListMargin = 0;
    /**
     * Both list margins start at 0. loadTheme reads them with getInteger and notes pixels as their
     * unit, so a theme value of 16 means 16 px with no density scaling done here.
     */
    public static int sizeWordListTopMargin = 0;
    
    // 生词本列表编辑状态底部工具栏皮肤
    public static int colorWordListEditBottomBg = Color.parseColor("#f8f8f8");
    /**
     * The enabled and disabled variants of the move and delete icons default to the same
     * drawables. The disabled state therefore looks identical until a theme sets the matching
     * Disable attributes.
     */
    public static int imgWordListMoveIcon = R.drawable.rwb_icon_move;
    public static int imgWordListMoveIconDisable = R.drawable.rwb_icon_move;
    public static int imgWordListDeleteIcon = R.drawable.rwb_icon_delete;
    public static int imgWordListDeleteIconDisable = R.drawable.rwb_icon_delete;
    
    // 生词本列表item选中多选框样式
    public static int selectorWordListItemCheckedIcon = R.drawable.rwb_checkbox_bg;
    // 生词本列表item文字皮肤
    public static int colorWordListItemText = Color.parseColor("#333333");
    /**
     * Item text size is 20, marked as sp where loadTheme reads it.
     */
    public static int sizeWordListItemText = 20;
    // 生词本列表item点击右侧菜单图标
    public static int imgWordListItemRightMenu = R.drawable.rwb_icon_more;
    /**
     * The sort-menu icon has its own attribute, separate from imgWordListItemRightMenu, so the two
     * right-side icons can be skinned independently.
     */
    public static int imgWordListItemRightSortMenu = R.drawable.rwb_icon_wordbook_sort;
    // 生词本列表item侧滑状态下旋转搜索图标皮肤
    public static int colorWordListItemRotateBg = Color.parseColor(RWB_BLUE);
    /**
     * The rotate-state icon, text colour and 18 text size (sp per loadTheme) pair with
     * colorWordListItemRotateBg, whose default is RWB_BLUE, so out of the box white content sits
     * on the accent colour.
     */
    public static int imgWordListItemRotateRightIcon = R.drawable.rwb_icon_search_white;
    public static int colorWordListItemRotateText = Color.WHITE;
    public static int sizeWordListItemRotateText = 18;
    // 生词本列表item侧滑状态下左、中、右移相关皮肤
    public static int colorWordListItemBottomBg = Color.WHITE;
    /**
     * Swipe backgrounds default to grey on the left and RWB_BLUE on the right, both opaque, with
     * white text on each side.
     */
    public static int colorWordListItemLeftBg = Color.parseColor("#999999");
    public static int colorWordListItemRightBg = Color.parseColor(RWB_BLUE);
    /**
     * colorWordListItemLiftText and sizeWordListItemLiftText are set from the
     * color_wordlistItemLiftText and size_wordlistItemLiftText attributes. A rename has to touch
     * the field, the styleable attribute and the loadTheme branch together.
     */
    public static int colorWordListItemLiftText = Color.WHITE;
    public static int colorWordListItemRightText = Color.WHITE;
    /**
     * Both swipe text sizes are 18, read as integers and marked sp in loadTheme.
     */
    public static int sizeWordListItemLiftText = 18;
    public static int sizeWordListItemRightText = 18;
    // 生词本列表通用颜色
    public static int colorWordListItemOtherColor = Color.parseColor("#f9f9f9");
    
    // 生词本列表item分割线皮肤相关
    public static int sizeWordlistItemDividerHeight = 0;
    /**
     * The divider group here (height 0, side margin 12, both px per loadTheme) is distinct from
     * the Devider fields further down, which have their own defaults and attributes. With a height
     * of 0, the margin and colour only show once a theme sets a positive height.
     */
    public static int sizeWordlistItemDividerLeftRightMargin = 12;
    public static int colorWordlistItemDivider = Color.parseColor("#eeeeee");
    
    // ---------------------------------------- 生词本列表菜单（ActionBar）页相关（Popwindow） ------------ 
    // PopwindowBooklist相关
    public static int colorPopwindowBooklistItemBg = Color.parseColor("#f8f8f8");
    /**
     * The booklist popup has three rows: item, remember and manager. Each row has its own
     * background, text colour and integer text size, all defaulting to the same light grey
     * background and 18 size.
     */
    public static int colorPopwindowBooklistItemText = Color.parseColor("#333333");
    public static int sizePopwindowBooklistItemText = 18;
    public static int colorPopwindowBooklistRememberBg = Color.parseColor("#f8f8f8");
    public static int colorPopwindowBooklistRememberText = Color.parseColor("#999999");
    public static int sizePopwindowBooklistRememberText = 18;
    public static int colorPopwindowBooklistManagerBg = Color.parseColor("#f8f8f8");
    /**
     * The manager text colour repeats RWB_BLUE's hex literally rather than using the constant.
     */
    public static int colorPopwindowBooklistManagerText = Color.parseColor("#1388dc");
    public static int sizePopwindowBooklistManagerText = 18;
    /**
     * Holds a drawable resource ID read with getResourceId, like the other img fields.
     */
    public static int imgPopwindowBooklistManagerText = R.drawable.rwb_icon_submenu_wordbook;
    
    // 生词过滤PopwindowWordFilter相关
    public static int colorPopwindowWordFilterTopBg = Color.WHITE;
    // 重置按钮文字颜色
    public static int colorPopwindowWordFilterResetText = Color.parseColor("#999999");
    /**
     * Reset and confirm text sizes default to 17 and are read as plain integers.
     */
    public static int sizePopwindowWordFilterResetText = 17;
    // 确定按钮文字颜色
    public static int colorPopwindowWordFilterConfirmText = Color.parseColor("#1388dc");
    /**
     * The confirm text size is separate from the reset size, although both default to 17.
     */
    public static int sizePopwindowWordFilterConfirmText = 17;
    
    /**
     * Bottom area of the filter popup: opaque white background plus the colour and integer size of
     * its left-hand text.
     */
    public static int colorPopwindowWordFilterBottomBg = Color.WHITE;
    public static int colorPopwindowWordFilterLiftText = Color.parseColor("#666666");
    public static int sizePopwindowWordFilterLiftText = 17;
    
    // 过滤项默认字号
    public static int sizePopwindowWordFilterOptionText = 14;
    /**
     * Both filter-option selectors are stored as resource IDs via getResourceId. A theme can point
     * either one at any resource reference, and nothing here checks its type.
     */
    public static int selectorPopwindowWordFilterOptionText = R.drawable.rwb_radiobutton_language_filter;
    public static int selectorPopwindowWordFilterOptionTextBg = R.drawable.rwb_filter_item_bg;

    // ---------------------------------------- 书本列表页相关（Activity） ------------ 
    // BooklistActivity背景图
    public static int imgBooklistBg = R.drawable.rwb_trans_view;
    /**
     * Booklist margin defaults to 0 and is read as an integer marked px.
     */
    public static int sizeBooklistMargin = 0;

    // 新建item
    public static int colorBooklistItemNewBg = 0;
    /**
     * The 0 just above, as an ARGB int, is 0x00000000, which is fully transparent. The new-item
     * row therefore has no background colour of its own until a theme sets
     * color_booklistItemNewBg.
     */
    public static int imgBooklistItemNewIcon = R.drawable.rwb_icon_manage_add;
    public static int colorBooklistItemNewText = Color.parseColor("#1388dc");
    /**
     * New-item text size is 18, marked sp in loadTheme.
     */
    public static int sizeBooklistItemNewText = 18;
    /**
     * The bottom margin of 1 and bottom padding of 0 are both marked px in loadTheme.
     */
    public static int sizeBooklistItemNewBottomMargin = 1;
    public static int sizeBooklistItemBottomPadding = 0;
    
    // BooklistItem相关
    public static int colorBooklistItemBookNameText = Color.parseColor("#333333");
    /**
     * Book-name text size is 18, marked sp in loadTheme.
     */
    public static int sizeBooklistItemBookNameText = 18;
    /**
     * The default-book mark and the three action icons below (default, rename, delete) are
     * separate drawable IDs, each with its own attribute.
     */
    public static int imgBooklistItemDefaultMark = R.drawable.rwb_icon_manage_tag;
    /**
     * The item body is opaque white and its bottom strip light grey. The two are themed
     * separately.
     */
    public static int colorBooklistItemBg = Color.WHITE;
    public static int colorBooklistItemBottomBg = Color.parseColor("#f8f8f8");
    public static int imgBooklistItemDefaultIcon = R.drawable.rwb_icon_manage_default;
    public static int imgBooklistItemRenameIcon = R.drawable.rwb_icon_manage_rename;
    public static int imgBooklistItemDeleteIcon = R.drawable.rwb_icon_manage_delete;
    /**
     * Normal and disabled bottom text colours are separate fields, so a theme that changes only
     * the normal colour leaves the disabled one on the grey default.
     */
    public static int colorBooklistItemBottomText = Color.parseColor("#666666");
    public static int colorBooklistItemBottomDisableText = Color.parseColor("#c2c2c2");
    /**
     * Bottom text size is 16, marked sp in loadTheme.
     */
    public static int sizeBooklistItemBottomText = 16;
    
    // 书本列表item内部皮肤定义
    public static int colorWordlistItemHasRemberBg = Color.WHITE;
    /**
     * The HasRember text defaults to the same grey as colorBooklistItemBottomDisableText, but
     * nothing links the two.
     */
    public static int colorWordlistItemHasRemberText = Color.parseColor("#c2c2c2");
    public static int sizeWordlistItemHasRemberText = 18;
    /**
     * This divider pair defaults to height 1 and side margin 20, both px per loadTheme, unlike the
     * Divider fields above, whose height defaults to 0.
     */
    public static int sizeWordlistItemDeviderHeight = 1;
    public static int sizeWordlistItemDeviderLiftRightMargin = 20;
    /**
     * Divider colour for the Devider group, independent of colorWordlistItemDivider.
     */
    public static int colorWordlistItemDevider = Color.parseColor("#e3e3e3");
    
    // 书本列表item选中图标
    public static int imgBooklistSelect = R.drawable.rwb_icon_list_select;

    // 下拉刷新uikit样式配置
    public static int colorSwiprefresh = Color.parseColor(RWB_BLUE);
    
    // 书本列表更多弹层样式配置
    public static int imgMorePopwindowBg = R.drawable.rwb_bg_wordbook_submenu;
    /**
     * Item text for the more-popup is a resource ID read with getResourceId. Its text size of 18
     * is marked sp in loadTheme.
     */
    public static int selectorMorePopwindowItemText = R.drawable.rwb_more_text_color;
    public static int sizeMorePopwindowItemText = 18;

    // 无单词空状态
    public static int colorWordlistEmptyTipsText = Color.parseColor("#c2c2c2");
    
    // 艾宾浩斯引导
    public static int imgGuideviewBg = R.drawable.rwb_pic_wordbook_list_bg;
    /**
     * The guide view background and item image are two drawable IDs, each replaced only when its
     * own attribute is present.
     */
    public static int imgGuideviewItem = R.drawable.rwb_pic_wordbook_list;
    
    /**
     * 根据传入的Theme加载资源
     * 
     * @param styleResId 皮肤样式资源ID
     * @param ctx 用于获取资源的Context
     */
    public static void loadTheme(int styleResId, Context ctx){
        // A theme created by newTheme starts empty, so only attributes set by styleResId and the
        // styles it inherits from are visible. The caller's current activity theme does not feed
        // into these values.
        Resources.Theme theme = ctx.getResources().newTheme();
        // Passing true makes this style's values win over any value already held by the theme.
        theme.applyStyle(styleResId, true);
        // Requests every attribute listed in the WordBookModuleTheme styleable. The branches below
        // compare against the generated WordBookModuleTheme_* constants, which are positions
        // within that styleable array, not attribute resource IDs.
        TypedArray typedArray = theme.obtainStyledAttributes(R.styleable.WordBookModuleTheme);
        
        if (typedArray != null) {
            // getIndexCount counts only the attributes the style actually defines. For an empty
            // style it is 0, so the loop body never runs and every field keeps its current value.
            int n = typedArray.getIndexCount();
            for (int i = 0; i < n; i++) {
                // attr is the styleable position of the defined attribute at i. Each constant is
                // distinct, so an attr matches at most one branch and at most one field is
                // assigned per pass; an attr with no branch is skipped.
                int attr = typedArray.getIndex(i);

                // 单词列表背景
                if (R.styleable.WordBookModuleTheme_color_wordlistBg == attr) {
                    // Every branch passes the field's own current value as the fallback. An entry
                    // without a value therefore keeps the previous setting instead of dropping to
                    // 0.
                    colorWordListBg = typedArray.getColor(i, colorWordListBg);
                } else if (R.styleable.WordBookModuleTheme_img_wordlistBg == attr) {
                    // Drawable attributes go through getResourceId, so the field ends up holding
                    // an ID, not a loaded Drawable, matching the class note about treating
                    // drawables as IDs.
                    imgWordListBg = typedArray.getResourceId(i, imgWordListBg);
                } else if (R.styleable.WordBookModuleTheme_img_wordlistEmpty == attr) {
                    imgWordListEmpty = typedArray.getResourceId(i, imgWordListEmpty);
                } else if (R.styleable.WordBookModuleTheme_img_wordlistEmptyText == attr) {
                    imgWordListEmptyText = typedArray.getResourceId(i, imgWordListEmptyText);
                }

                // ActionBar皮肤
                else if (R.styleable.WordBookModuleTheme_color_wordlistActionBarBg == attr) {
                    colorWordListActionBarBg = typedArray.getColor(i, colorWordListActionBarBg);
                } else if (R.styleable.WordBookModuleTheme_img_wordlistActionbarBg == attr) {
                    imgWordListActionBarBg = typedArray.getResourceId(i, imgWordListActionBarBg);
                } else if (R.styleable.WordBookModuleTheme_size_wordlistActionBarText == attr) {
                    // Sizes use getInteger, so no density or sp scaling happens in this method;
                    // the stored number is exactly the integer the style gives.
                    sizeWordListActionBarText = typedArray.getInteger(i, sizeWordListActionBarText);
                } else if (R.styleable.WordBookModuleTheme_color_wordlistActionBarText == attr) {
                    colorWordListActionBarText = typedArray.getColor(i, colorWordListActionBarText);
                } else if (R.styleable.WordBookModuleTheme_img_wordlistActionBarRightArrorDown == attr) {
                    imgWordListActionBarRightArrorDown = typedArray.getResourceId(i, imgWordListActionBarRightArrorDown);
                } else if (R.styleable.WordBookModuleTheme_img_wordlistActionBarRightArrorUp == attr) {
                    imgWordListActionBarRightArrorUp = typedArray.getResourceId(i, imgWordListActionBarRightArrorUp);
                } else if (R.styleable.WordBookModuleTheme_img_wordlistActionBarFilter == attr) {
                    imgWordListActionBarFilter = typedArray.getResourceId(i, imgWordListActionBarFilter);
                } else if (R.styleable.WordBookModuleTheme_img_wordlistActionBarFilterAct == attr) {
                    imgWordListActionBarFilterAct = typedArray.getResourceId(i, imgWordListActionBarFilterAct);
                } else if (R.styleable.WordBookModuleTheme_img_wordlistActionBarFilterDisable == attr) {
                    imgWordListActionBarFilterDisable = typedArray.getResourceId(i, imgWordListActionBarFilterDisable);
                } else if (R.styleable.WordBookModuleTheme_img_wordlistActionBarMenu == attr) {
                    imgWordListActionBarMenu = typedArray.getResourceId(i, imgWordListActionBarMenu);
                } else if (R.styleable.WordBookModuleTheme_img_wordListActionBarRedPointMenu == attr) {
                	// Matched against the wordList spelling of this attribute, unlike the wordlist
                	// spelling used by its neighbours, so the constant must be referenced exactly
                	// as written.
                	imgWordListActionBarRedPointMenu = typedArray.getResourceId(i, imgWordListActionBarRedPointMenu);
                } else if(R.styleable.WordBookModuleTheme_color_actionbarTitelText == attr){
                    // The three shared action-bar values follow in the same chain, after the
                    // word-list action-bar branches.
                    colorActionbarTitelText = typedArray.getColor(i, colorActionbarTitelText);
                } else if(R.styleable.WordBookModuleTheme_color_actionbarActionText == attr){
                    colorActionbarActionText = typedArray.getColor(i, colorActionbarActionText);
                } else if(R.styleable.WordBookModuleTheme_img_actionbarBackIcon == attr){
                    imgActionbarBackIcon = typedArray.getResourceId(i, imgActionbarBackIcon);
                }
                
                // 搜索头部背景色
                else if (R.styleable.WordBookModuleTheme_color_wordlistHeaderBg == attr) {
                    // The last branch of the first chain. Any attr not matched so far falls
                    // through to the independent chain that starts next.
                    colorWordListHeaderBg = typedArray.getColor(i, colorWordListHeaderBg);
                }

                // 单词列表整体间距
                if (R.styleable.WordBookModuleTheme_size_wordlistMargin == attr) {
                    sizeWordListMargin = typedArray.getInteger(i, sizeWordListMargin);// 单位px
                } else if (R.styleable.WordBookModuleTheme_size_wordlistTopMargin == attr) {
                    sizeWordListTopMargin = typedArray.getInteger(i, sizeWordListTopMargin);// 单位px
                }

                // 编辑状态相关
                else if (R.styleable.WordBookModuleTheme_color_wordlistEditBottomBg == attr) {
                    // Edit-mode bottom toolbar: one background colour and four icon IDs. Each
                    // Disable icon is independent of its enabled counterpart.
                    colorWordListEditBottomBg = typedArray.getColor(i, colorWordListEditBottomBg);
                } else if (R.styleable.WordBookModuleTheme_img_wordlistMoveIcon == attr) {
                    imgWordListMoveIcon = typedArray.getResourceId(i, imgWordListMoveIcon);
                } else if (R.styleable.WordBookModuleTheme_img_wordlistMoveIconDisable == attr) {
                    imgWordListMoveIconDisable = typedArray.getResourceId(i, imgWordListMoveIconDisable);
                } else if (R.styleable.WordBookModuleTheme_img_wordlistDeleteIcon == attr) {
                    imgWordListDeleteIcon = typedArray.getResourceId(i, imgWordListDeleteIcon);
                } else if (R.styleable.WordBookModuleTheme_img_wordlistDeleteIconDisable == attr) {
                    imgWordListDeleteIconDisable = typedArray.getResourceId(i, imgWordListDeleteIconDisable);
                }

                // 单词列表中间canvi内部选择框自定义皮肤
                else if (R.styleable.WordBookModuleTheme_selector_wordlistItemCheckedIcon == attr) {
                    // The checkbox selector is stored as a resource ID, so a theme can supply a
                    // state-list drawable for the checked and unchecked looks.
                    selectorWordListItemCheckedIcon = typedArray.getResourceId(i, selectorWordListItemCheckedIcon);
                } else if (R.styleable.WordBookModuleTheme_color_wordlistItemText == attr) {
                    colorWordListItemText = typedArray.getColor(i, colorWordListItemText);
                } else if (R.styleable.WordBookModuleTheme_size_wordlistItemText == attr) {
                    sizeWordListItemText = typedArray.getInteger(i, sizeWordListItemText);// 单位sp
                } else if (R.styleable.WordBookModuleTheme_img_wordlistItemRightMenu == attr) {
                    // The two right-hand icon branches are kept separate, so each can be themed on
                    // its own.
                    imgWordListItemRightMenu = typedArray.getResourceId(i, imgWordListItemRightMenu);
                } else if (R.styleable.WordBookModuleTheme_img_wordlistItemRightSortMenu == attr) {
                    imgWordListItemRightSortMenu = typedArray.getResourceId(i, imgWordListItemRightSortMenu);
                }

                // 侧滑状态下旋转搜索图标位置定义
                else if (R.styleable.WordBookModuleTheme_color_wordlistItemRotateBg == attr) {
                    // Rotate-state group: background and text colours via getColor, icon via
                    // getResourceId, and size via getInteger.
                    colorWordListItemRotateBg = typedArray.getColor(i, colorWordListItemRotateBg);
                } else if (R.styleable.WordBookModuleTheme_img_wordlistItemRotateRightIcon == attr) {
                    imgWordListItemRotateRightIcon = typedArray.getResourceId(i, imgWordListItemRotateRightIcon);
                } else if (R.styleable.WordBookModuleTheme_color_wordlistItemRotateText == attr) {
                    colorWordListItemRotateText = typedArray.getColor(i, colorWordListItemRotateText);
                } else if (R.styleable.WordBookModuleTheme_size_wordlistItemRotateText == attr) {
                    sizeWordListItemRotateText = typedArray.getInteger(i, sizeWordListItemRotateText);// 单位sp
                }

                // 侧滑状态下左、中、右移相关背景和字号定义
                else if (R.styleable.WordBookModuleTheme_color_wordlistItemBottomBg == attr) {
                    // The swipe group sets seven fields from seven separate attributes; leaving
                    // any out keeps that field's default or previously loaded value.
                    colorWordListItemBottomBg = typedArray.getColor(i, colorWordListItemBottomBg);
                } else if (R.styleable.WordBookModuleTheme_color_wordlistItemLeftBg == attr) {
                    colorWordListItemLeftBg = typedArray.getColor(i, colorWordListItemLeftBg);
                } else if (R.styleable.WordBookModuleTheme_color_wordlistItemRightBg == attr) {
                    colorWordListItemRightBg = typedArray.getColor(i, colorWordListItemRightBg);
                } else if (R.styleable.WordBookModuleTheme_color_wordlistItemLiftText == attr) {
                    colorWordListItemLiftText = typedArray.getColor(i, colorWordListItemLiftText);
                } else if (R.styleable.WordBookModuleTheme_color_wordlistItemRightText == attr) {
                    colorWordListItemRightText = typedArray.getColor(i, colorWordListItemRightText);
                } else if (R.styleable.WordBookModuleTheme_size_wordlistItemLiftText == attr) {
                    sizeWordListItemLiftText = typedArray.getInteger(i, sizeWordListItemLiftText);// 单位sp
                } else if (R.styleable.WordBookModuleTheme_size_wordlistItemRightText == attr) {
                    sizeWordListItemRightText = typedArray.getInteger(i, sizeWordListItemRightText);// 单位sp
                }
                
                // 通用色值
                else if (R.styleable.WordBookModuleTheme_color_wordlistItemOtherColor == attr){
                    // A single shared colour, set from its own attribute and independent of the
                    // other list colours.
                    colorWordListItemOtherColor = typedArray.getColor(i, colorWordListItemOtherColor);
                }
                
                // item底部分割线
                else if (R.styleable.WordBookModuleTheme_size_wordlistItemDividerHeight == attr) {
                    // Fills the Divider group; the Devider group with its own attributes is
                    // handled further down.
                    sizeWordlistItemDividerHeight = typedArray.getInteger(i, sizeWordlistItemDividerHeight);// 单位px
                } else if (R.styleable.WordBookModuleTheme_size_wordlistItemDividerLeftRightMargin == attr) {
                    sizeWordlistItemDividerLeftRightMargin = typedArray.getInteger(i,
                            sizeWordlistItemDividerLeftRightMargin);// 单位px
                } else if (R.styleable.WordBookModuleTheme_color_wordlistItemDivider == attr) {
                    colorWordlistItemDivider = typedArray.getColor(i, colorWordlistItemDivider);
                }

                // ---------------------------------------- 生词本列表菜单（ActionBar）页相关（Popwindow） ------------ 
                // PopwindowBooklist相关
                else if (R.styleable.WordBookModuleTheme_color_popwindowBooklistItemBg == attr){
                    // Booklist popup branches map one attribute to one field for each of the item,
                    // remember and manager rows.
                    colorPopwindowBooklistItemBg = typedArray.getColor(i, colorPopwindowBooklistItemBg);
                } else if (R.styleable.WordBookModuleTheme_color_popwindowBooklistItemText == attr){
                    colorPopwindowBooklistItemText = typedArray.getColor(i, colorPopwindowBooklistItemText);
                } else if (R.styleable.WordBookModuleTheme_size_popwindowBooklistItemText == attr){
                    sizePopwindowBooklistItemText = typedArray.getInteger(i, sizePopwindowBooklistItemText);
                } else if (R.styleable.WordBookModuleTheme_color_popwindowBooklistRememberBg == attr){
                    colorPopwindowBooklistRememberBg = typedArray.getColor(i, colorPopwindowBooklistRememberBg);
                } else if (R.styleable.WordBookModuleTheme_color_popwindowBooklistRememberText == attr){
                    colorPopwindowBooklistRememberText = typedArray.getColor(i, colorPopwindowBooklistRememberText);
                } else if (R.styleable.WordBookModuleTheme_size_popwindowBooklistRememberText == attr){
                    sizePopwindowBooklistRememberText = typedArray.getInteger(i, sizePopwindowBooklistRememberText);
                } else if (R.styleable.WordBookModuleTheme_color_popwindowBooklistManagerBg == attr){
                    colorPopwindowBooklistManagerBg = typedArray.getColor(i, colorPopwindowBooklistManagerBg);
                } else if (R.styleable.WordBookModuleTheme_color_popwindowBooklistManagerText == attr){
                    colorPopwindowBooklistManagerText = typedArray.getColor(i, colorPopwindowBooklistManagerText);
                } else if (R.styleable.WordBookModuleTheme_size_popwindowBooklistManagerText == attr){
                    sizePopwindowBooklistManagerText = typedArray.getInteger(i, sizePopwindowBooklistManagerText);
                } else if (R.styleable.WordBookModuleTheme_img_popwindowBooklistManagerText == attr){
                    // Despite sitting with the text settings, this branch reads a resource ID, not
                    // a colour or size.
                    imgPopwindowBooklistManagerText = typedArray.getResourceId(i, imgPopwindowBooklistManagerText);
                }
                
                // PopwindowWordFilter相关
                else if (R.styleable.WordBookModuleTheme_color_popwindowWordFilterTopBg == attr) {
                    // Filter popup branches: colours via getColor and sizes via getInteger, each
                    // keyed by its own WordBookModuleTheme_* constant.
                    colorPopwindowWordFilterTopBg = typedArray.getColor(i, colorPopwindowWordFilterTopBg);
                } else if (R.styleable.WordBookModuleTheme_color_popwindowWordFilterResetText == attr) {
                    colorPopwindowWordFilterResetText = typedArray.getColor(i, colorPopwindowWordFilterResetText);
                } else if (R.styleable.WordBookModuleTheme_size_popwindowWordFilterResetText == attr) {
                    sizePopwindowWordFilterResetText = typedArray.getInteger(i, sizePopwindowWordFilterResetText);
                } else if (R.styleable.WordBookModuleTheme_color_popwindowWordFilterConfirmText == attr) {
                    colorPopwindowWordFilterConfirmText = typedArray.getColor(i, colorPopwindowWordFilterConfirmText);
                } else if (R.styleable.WordBookModuleTheme_size_popwindowWordFilterConfirmText == attr) {
                    sizePopwindowWordFilterConfirmText = typedArray.getInteger(i, sizePopwindowWordFilterConfirmText);
                } else if (R.styleable.WordBookModuleTheme_color_popwindowWordFilterBottomBg == attr) {
                    colorPopwindowWordFilterBottomBg = typedArray.getColor(i, colorPopwindowWordFilterBottomBg);
                } else if (R.styleable.WordBookModuleTheme_color_popwindowWordFilterLiftText == attr) {
                    colorPopwindowWordFilterLiftText = typedArray.getColor(i, colorPopwindowWordFilterLiftText);
                } else if (R.styleable.WordBookModuleTheme_size_popwindowWordFilterLiftText == attr) {
                    sizePopwindowWordFilterLiftText = typedArray.getInteger(i, sizePopwindowWordFilterLiftText);
                }else if (R.styleable.WordBookModuleTheme_size_popwindowWordFilterOptionText == attr) {
                    sizePopwindowWordFilterOptionText = typedArray.getInteger(i, sizePopwindowWordFilterOptionText);
                } else if (R.styleable.WordBookModuleTheme_selector_popwindowWordFilterOptionText == attr) {
                    // Both option selectors are read as resource IDs, so the theme may reference a
                    // selector resource instead of a single colour or image.
                    selectorPopwindowWordFilterOptionText = typedArray.getResourceId(i, selectorPopwindowWordFilterOptionText);
                } else if (R.styleable.WordBookModuleTheme_selector_popwindowWordFilterOptionTextBg == attr) {
                    selectorPopwindowWordFilterOptionTextBg = typedArray.getResourceId(i, selectorPopwindowWordFilterOptionTextBg);
                }

                // ---------------------------------------- 书本列表页相关（Activity） ------------ 
                // BooklistActivity背景图
                else if (R.styleable.WordBookModuleTheme_img_booklistBg == attr) {
                    // Booklist screen background image and margin.
                    imgBooklistBg = typedArray.getResourceId(i, imgBooklistBg);
                } else if (R.styleable.WordBookModuleTheme_size_booklistMargin == attr) {
                    sizeBooklistMargin = typedArray.getInteger(i, sizeBooklistMargin);// 单位px
                } 
                
                // 新建item
                else if (R.styleable.WordBookModuleTheme_color_booklistItemNewBg == attr) {
                    // The default is 0 (transparent), so this branch is the only way the new-item
                    // row gets a visible background colour.
                    colorBooklistItemNewBg = typedArray.getColor(i, colorBooklistItemNewBg);
                } else if (R.styleable.WordBookModuleTheme_img_booklistItemNewIcon == attr) {
                    // The remaining new-item settings: icon ID, text colour, and three integer
                    // sizes.
                    imgBooklistItemNewIcon = typedArray.getResourceId(i, imgBooklistItemNewIcon);
                } else if (R.styleable.WordBookModuleTheme_color_booklistItemNewText == attr) {
                    colorBooklistItemNewText = typedArray.getColor(i, colorBooklistItemNewText);
                } else if (R.styleable.WordBookModuleTheme_size_booklistItemNewText == attr) {
                    sizeBooklistItemNewText = typedArray.getInteger(i, sizeBooklistItemNewText);// 单位sp
                } else if (R.styleable.WordBookModuleTheme_size_booklistItemNewBottomMargin == attr) {
                    sizeBooklistItemNewBottomMargin = typedArray.getInteger(i, sizeBooklistItemNewBottomMargin);// 单位px
                } else if (R.styleable.WordBookModuleTheme_size_booklistItemBottomPadding == attr) {
                    sizeBooklistItemBottomPadding = typedArray.getInteger(i, sizeBooklistItemBottomPadding);// 单位px
                }
                
                // BooklistItem相关
                else if (R.styleable.WordBookModuleTheme_color_booklistItemBookNameText == attr) {
                    // Booklist item branches cover the name text, the default mark, two background
                    // colours, three action icons and the bottom text.
                    colorBooklistItemBookNameText = typedArray.getColor(i, colorBooklistItemBookNameText);
                } else if (R.styleable.WordBookModuleTheme_size_booklistItemBookNameText == attr) {
                    sizeBooklistItemBookNameText = typedArray.getInteger(i, sizeBooklistItemBookNameText);// 单位sp
                } else if (R.styleable.WordBookModuleTheme_img_booklistItemDefaultMark == attr) {
                    imgBooklistItemDefaultMark = typedArray.getResourceId(i, imgBooklistItemDefaultMark);
                } else if (R.styleable.WordBookModuleTheme_color_booklistItemBg == attr) {
                    colorBooklistItemBg = typedArray.getColor(i, colorBooklistItemBg);
                } else if (R.styleable.WordBookModuleTheme_color_booklistItemBottomBg == attr) {
                    colorBooklistItemBottomBg = typedArray.getColor(i, colorBooklistItemBottomBg);
                } else if (R.styleable.WordBookModuleTheme_img_booklistItemDefaultIcon == attr) {
                    imgBooklistItemDefaultIcon = typedArray.getResourceId(i, imgBooklistItemDefaultIcon);
                } else if (R.styleable.WordBookModuleTheme_img_booklistItemRenameIcon == attr) {
                    imgBooklistItemRenameIcon = typedArray.getResourceId(i, imgBooklistItemRenameIcon);
                } else if (R.styleable.WordBookModuleTheme_img_booklistItemDeleteIcon == attr) {
                    imgBooklistItemDeleteIcon = typedArray.getResourceId(i, imgBooklistItemDeleteIcon);
                } else if (R.styleable.WordBookModuleTheme_color_booklistItemBottomText == attr) {
                    colorBooklistItemBottomText = typedArray.getColor(i, colorBooklistItemBottomText);
                } else if (R.styleable.WordBookModuleTheme_color_booklistItemBottomDisableText == attr) {
                    // The disabled bottom text colour is set only by its own attribute and never
                    // follows the normal bottom text colour.
                    colorBooklistItemBottomDisableText = typedArray.getColor(i, colorBooklistItemBottomDisableText);
                } else if (R.styleable.WordBookModuleTheme_size_booklistItemBottomText == attr) {
                    sizeBooklistItemBottomText = typedArray.getInteger(i, sizeBooklistItemBottomText);// 单位sp
                }
                
                // 书本列表item内部皮肤定义
                else if (R.styleable.WordBookModuleTheme_color_wordlistItemHasRemberBg == attr) {
                    // Fills the HasRember and Devider fields, which are separate from the Divider
                    // fields handled in the first half of this chain.
                    colorWordlistItemHasRemberBg = typedArray.getColor(i, colorWordlistItemHasRemberBg);
                } else if (R.styleable.WordBookModuleTheme_color_wordlistItemHasRemberText == attr) {
                    colorWordlistItemHasRemberText = typedArray.getColor(i, colorWordlistItemHasRemberText);
                } else if (R.styleable.WordBookModuleTheme_size_wordlistItemHasRemberText == attr) {
                    sizeWordlistItemHasRemberText = typedArray.getInteger(i, sizeWordlistItemHasRemberText);// 单位sp
                } else if (R.styleable.WordBookModuleTheme_size_wordlistItemDeviderHeight == attr) {
                    sizeWordlistItemDeviderHeight = typedArray.getInteger(i, sizeWordlistItemDeviderHeight);// 单位px
                } else if (R.styleable.WordBookModuleTheme_size_wordlistItemDeviderLiftRightMargin == attr) {
                    sizeWordlistItemDeviderLiftRightMargin = typedArray.getInteger(i,sizeWordlistItemDeviderLiftRightMargin);// 单位px
                } else if (R.styleable.WordBookModuleTheme_color_wordlistItemDevider == attr) {
                    colorWordlistItemDevider = typedArray.getColor(i, colorWordlistItemDevider);
                }
                
                // 书本列表item选中图标
                else if (R.styleable.WordBookModuleTheme_img_booklistSelect == attr) {
                    // Selection icon for a booklist item, stored as a resource ID.
                    imgBooklistSelect = typedArray.getResourceId(i, imgBooklistSelect);
                }

                // 下拉刷新uikit样式配置
                else if (R.styleable.WordBookModuleTheme_color_swiprefresh == attr) {
                    // The pull-to-refresh colour keeps RWB_BLUE unless the style sets
                    // color_swiprefresh.
                    colorSwiprefresh = typedArray.getColor(i, colorSwiprefresh);
                }
                
                // 书本列表更多弹层样式配置
                else if (R.styleable.WordBookModuleTheme_img_morePopwindowBg == attr) {
                    // More-popup background and item-text selector are resource IDs; the text size
                    // is an integer.
                    imgMorePopwindowBg = typedArray.getResourceId(i, imgMorePopwindowBg);
                } else if (R.styleable.WordBookModuleTheme_selector_morePopwindowItemText == attr) {
                    selectorMorePopwindowItemText = typedArray.getResourceId(i, selectorMorePopwindowItemText);
                } else if (R.styleable.WordBookModuleTheme_size_morePopwindowItemText == attr) {
                    sizeMorePopwindowItemText = typedArray.getInteger(i, sizeMorePopwindowItemText);// 单位sp
                }
                
                // 无单词空状态
                else if (R.styleable.WordBookModuleTheme_color_wordlistEmptyTipsText == attr) {
                    // Empty-state tip text colour, defaulting to the same grey as the HasRember
                    // text.
                    colorWordlistEmptyTipsText = typedArray.getColor(i, colorWordlistEmptyTipsText);
                } 
                
                // 艾宾浩斯引导
                else if (R.styleable.WordBookModuleTheme_img_guideview_bg == attr) {
                    // The guide view attributes use underscores in their names, img_guideview_bg
                    // and img_guideview_item, and must be matched exactly as written.
                    imgGuideviewBg = typedArray.getResourceId(i, imgGuideviewBg);
                } else if (R.styleable.WordBookModuleTheme_img_guideview_item == attr) {
                    imgGuideviewItem = typedArray.getResourceId(i, imgGuideviewItem);
                }
            }
        }
        
        // Returns the TypedArray to the framework after every field has been assigned. The array
        // must not be read again after this call, so any new branch has to sit inside the loop
        // above.
        typedArray.recycle();
    }
}
