/*
 * Shows one month's hot words in a two-column grid, with arrows to step back or forward a month.
 * loadMonth moves the calendar and works out how far the shown month is from now and from a fixed
 * start month, which is later for "kr". It then enables the arrows, clears the list and asks
 * HotWordCache for that month. The callback fills the shared list, and refreshContent shows either
 * the error layout or the grid, creating the adapter on the first non-empty result. Arguments are
 * read in customInitialize and again in onNewIntent, and a missing language closes the activity.
 */
package com.quavivik.dict.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavivik.common.util.DateUtil;
import com.quavivik.dict.R;
import com.quavivik.dict.framework.bi.BuriedPointReporter;
import com.quavivik.dict.framework.bi.BuriedPointType;
import com.quavivik.dict.framework.http.RspModel.HotWordRspModel;
import com.quavivik.dict.framework.language.Language;
import com.quavivik.dict.framework.manager.HotWordCache;
import com.quavivik.dict.ui.adapter.HotWordHistoryAdapter;
import com.quavivik.dict.ui.widget.ErrorLayout;
import com.quavivik.dict.ui.widget.GridItemDecoration;
import com.quavivik.dict.utils.LANG_ENUM;
import com.quavivik.dict.utils.SystemUICompatKt;
import com.quavivik.dict.utils.DictAppUtils;
import com.quavivik.dict.utils.CalendarExtKt;
import com.quavivik.dict.utils.ColorUtils;
import com.quavivik.dict.utils.GradientShadowDrawables;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import callback.ResultCallback;
import androidx.annotation.Nullable;

public class HotWordHistoryActivity extends BaseActionBarActivity implements View.OnClickListener {
    /**
     * The earliest month that can be browsed: END_DATE for "kr", START_DATE for every other
     * language. MAX_MONTH_OFFSET limits how many months back from the current one the user may go.
     */
    public static final String START_DATE = "2017-11-01";
    public static final String END_DATE = "2018-01-01";
    public static final int MAX_MONTH_OFFSET = 12;
    private static final String EXTRA_LANGUAGE = "LANGUAGE";
    private static final String EXTRA_CURRENT_TIME = "CURRENT_TIME";
    private static final int SPAN_COUNT = 2;

    /**
     * 月份偏移的三种方向，
     * 当前月，前一个月和后一个月
     */
    @IntDef({MonthDirection.CURRENT, MonthDirection.PREVIOUS, MonthDirection.NEXT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MonthDirection {
        /**
         * 当前月
         */
        int CURRENT = 0;
        /**
         * 前一个月
         */
        int PREVIOUS = 1;
        /**
         * 后一个月
         */
        int NEXT = 2;
    }

    private Language language;
    private TextView calendarText;
    private RecyclerView recyclerView;
    private ImageView prevButton;
    private ImageView nextButton;
    private ErrorLayout errorLayout;

    /**
     * 当前展示的月份
     */
    private Calendar calendar;
    /**
     * 月份中的热词列表
     */
    private List<HotWordRspModel.HotWordData> hotWords = new ArrayList<>();
    /**
     * 热词列表的适配器
     */
    private HotWordHistoryAdapter adapter;
    /**
     * hotWords is the same list instance the adapter was built with, so it must be changed in
     * place and never reassigned. Failures end the loading state through refreshContent.
     */
    private ResultCallback<List<HotWordRspModel.HotWordData>> dataCallback
            = new ResultCallback<List<HotWordRspModel.HotWordData>>() {
        @Override
        public void onNewResult(List<HotWordRspModel.HotWordData> result) {
            // An empty result leaves the list alone. loadMonth has already cleared it, so the list
            // stays empty and refreshContent shows the timeout error. Collections.sort relies on
            // HotWordData's natural ordering.
            if (!result.isEmpty()) {
                hotWords.clear();
                hotWords.addAll(result);
            }
            Collections.sort(hotWords);
            refreshContent();
        }

        @Override
        public void onFailure(@Nullable Throwable e) {
            refreshContent();
        }

        @Override
        public void onNoMoreResult() {

        }
    };

    /**
     * 按月份加载热词列表
     * <p>
     * {@link MonthDirection}
     */
    private void loadMonth(@MonthDirection int direction) {
        errorLayout.setLoading(true);

        if (direction != MonthDirection.CURRENT) {
            BuriedPointReporter.reportEvent(this, BuriedPointType.HOTWORD_HISTORY_SWITCH, null);
        }

        // Parsed again on every call, so the start month depends on the current language.
        Calendar startDate = CalendarExtKt.parseDefaultDate("kr".equals(language.getShortName())
                ? END_DATE : START_DATE);
        // The guards below treat diffNow > 0 as "the shown month is before now" and diffStart > 0
        // as "the shown month is after the start month". A move is applied only when its guard
        // holds, and both counters are then adjusted by one instead of being recomputed.
        int diffNow = CalendarExtKt.monthsBetween(Calendar.getInstance(), this.calendar);
        // 距离开始月份的月份数
        int diffStart = CalendarExtKt.monthsBetween(this.calendar, startDate);
        if (direction == MonthDirection.PREVIOUS) {
            // 前一个月，不能超过最大月份偏移，此外也要检测不超过起始月
            if (diffNow < MAX_MONTH_OFFSET && diffStart > 0) {
                this.calendar.add(Calendar.MONTH, -1);
                // 和当前相差月份数+1
                diffNow++;
                // 和起始相差月份数-1
                diffStart--;
            }
        } else if (direction == MonthDirection.NEXT) {
            // 下一个月的时候不能超过当前月
            if (diffNow > 0) {
                this.calendar.add(Calendar.MONTH, 1);
                // 和当前相差月份数-1
                diffNow--;
                // 和起始相差月份数+1
                diffStart++;
            }
        }

        // The arrows use the adjusted counters, so prev is disabled exactly when another PREVIOUS
        // would be refused. For example, diffNow reaching 12 disables it.
        calendarText.setText(DateUtil.formatYearMonth(calendar.getTime()));
        prevButton.setEnabled(diffNow < MAX_MONTH_OFFSET && diffStart > 0);
        nextButton.setEnabled(diffNow > 0);
        // Clearing and notifying before the request stops the previous month's words from showing
        // while the new month loads.
        hotWords.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        HotWordCache.INSTANCE.loadHotWords(LANG_ENUM.get(language.getShortName()),
                this.calendar.getTime(), dataCallback);
    }

    private void refreshContent() {
        if (hotWords.isEmpty()) {
            errorLayout.showErrorInfo(ErrorLayout.ErrorInfo.HOTWORD_HISTORY_TIMEOUT);
        } else {
            errorLayout.showErrorInfo(ErrorLayout.ErrorInfo.HIDE_LAYOUT);

            // The adapter is created lazily, on the first non-empty list, around the same hotWords
            // instance. Later loads only need a notify.
            if (adapter == null) {
                adapter = new HotWordHistoryAdapter(this, hotWords);
                recyclerView.setAdapter(adapter);
                adapter.setOnHotWordClickListener(new HotWordHistoryAdapter.OnHotWordClickListener() {
                    @Override
                    public void onHotWordClick(HotWordRspModel.HotWordData hotWordData) {
                        HashMap<String, String> param = new HashMap<>();
                        param.put("word", hotWordData.getWord());
                        // The language parameter is the locale short name followed by the
                        // R.string.langues text.
                        param.put("language", language.getLocaleShortName() + getString(R.string.langues));
                        BuriedPointReporter.reportEvent(HotWordHistoryActivity.this,
                                BuriedPointType.HOTWORD_HISTORY_DETAIL, param);
                        HotWordsActivity.start(HotWordHistoryActivity.this, hotWordData);
                    }
                });
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public static void start(Context context, Language language, Date date) {
        Intent intent = new Intent(context, HotWordHistoryActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(HotWordHistoryActivity.EXTRA_LANGUAGE, language);
        bundle.putSerializable(HotWordHistoryActivity.EXTRA_CURRENT_TIME, date);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * The calendar is reset to now on each call and then set to the passed date if there is one.
     * Without extras, language keeps its previous value.
     */
    private void readArguments() {
        Bundle bundle = getIntent().getExtras();
        Date calenderDate = null;
        if (bundle != null) {
            language = bundle.getParcelable(EXTRA_LANGUAGE);
            calenderDate = (Date) bundle.getSerializable(EXTRA_CURRENT_TIME);
        }
        calendar = Calendar.getInstance();
        if (calenderDate != null) {
            calendar.setTime(calenderDate);
        }
    }

    @Override
    protected void customInitialize() {
        super.customInitialize();

        readArguments();

        // Without a language, nothing can be loaded, so the activity closes before any view is
        // bound.
        if (language == null) {
            finish();
            return;
        }

        SystemUICompatKt.setLightStatusBar(this, true);

        getActionBarLayout().setBackgroundResource(R.drawable.bg_common_white);
        getLeftIcon().setImageResource(R.drawable.icon_hotword_arrow);
        getTitleView().setTextColor(ColorUtils.getColorCompat(this, R.color.alter_black));

        calendarText = (TextView) findViewById(R.id.hotword_history_calender);
        recyclerView = (RecyclerView) findViewById(R.id.hotword_history_list);
        prevButton = (ImageView) findViewById(R.id.hotword_history_prev);
        nextButton = (ImageView) findViewById(R.id.hotword_history_next);
        errorLayout = (ErrorLayout) findViewById(R.id.hotword_history_error_layout);

        TextView ptrLineView = (TextView) findViewById(R.id.hot_word_ptr_line);
        ptrLineView.setBackgroundDrawable(GradientShadowDrawables.createGradientDrawable(ContextCompat.getColor(
                this, R.color.reading_window_shadow), 12, 48));

        recyclerView.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        recyclerView.addItemDecoration(new GridItemDecoration(DictAppUtils.dpToPx(this, 12)));

        // Retry reloads the month already shown, without moving it.
        errorLayout.setReloadHelper(new ErrorLayout.ReloadListener() {
            @Override
            public void reloadData() {
                loadMonth(MonthDirection.CURRENT);
            }
        });

        loadMonth(MonthDirection.CURRENT);

        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hotword_history;
    }

    @Override
    public void onClick(View v) {
        // A click rejected by the 200 ms throttle is dropped, so rapid taps do not queue several
        // month switches.
        if (DictAppUtils.isThrottled(200)) {
            return;
        }

        // The initial value is always overwritten. Any id other than the two arrows returns
        // without loading.
        @MonthDirection int direction = MonthDirection.PREVIOUS;
        switch (v.getId()) {
            case R.id.hotword_history_prev:
                direction = MonthDirection.PREVIOUS;
                break;
            case R.id.hotword_history_next:
                direction = MonthDirection.NEXT;
                break;
            default:
                return;
        }
        loadMonth(direction);
    }

    /**
     * setIntent is needed so readArguments sees the new extras. The month then goes back to the
     * passed date, or to now if none is passed.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readArguments();
        loadMonth(MonthDirection.CURRENT);
    }
}
