/*
 * Shows a log list on top of a page: it inflates its layout, backs a list adapter with its own
 * entry list and registers a logger with the JsBridge2 singleton. Each logged entry is appended,
 * the adapter is refreshed and the list scrolls to the newest row. The close button hides the
 * panel and the clear button empties the list.
 */
package com.quavivik.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quavivik.browser.debug.DebugPanelAdapter;
import com.quavivik.browser.util.OfflinePackageLogger;
import com.quavivik.browser.R;
import com.quavivik.js.JsBridge2;
import com.quavivik.js.model.LogEntry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class HJWebViewDebugPanel extends LinearLayout {
    private View logContainer;

    private ListView logListView;

    /**
     * One list shared by the adapter and the logger; both write to it directly.
     */
    private ArrayList<LogEntry> logEntries = new ArrayList<>();
    private DebugPanelAdapter logAdapter;

    public HJWebViewDebugPanel(Context context) {
        this(context, null);
    }

    public HJWebViewDebugPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HJWebViewDebugPanel(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is attached to this panel as its children.
        View view = layoutInflater.inflate(R.layout.web_browser_debug_panel, this, true);
        logContainer = view.findViewById(R.id.hj_web_browser_log_container);
        logListView = (ListView) view.findViewById(R.id.log_list_view);

        View closeImageView = view.findViewById(R.id.debug_panel_close_image_view);
        View clearImageView = view.findViewById(R.id.debug_panel_clear_image_view);
        logAdapter = new DebugPanelAdapter(context, logEntries);
        logListView.setAdapter(logAdapter);

        // The logger holds the panel only through a weak reference, so the bridge singleton
        // doesn't keep it alive.
        JsBridge2.getInstance().setLogger(createLogger(new WeakReference<>(this)));

        OfflinePackageLogger.registerPackageListener();

        closeImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding leaves the logger registered, so entries keep arriving while the panel is
                // gone.
                setVisibility(GONE);
            }
        });

        clearImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                logEntries.clear();
                logAdapter.setItems(logEntries);
                logAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Static so the callback holds no implicit reference to the panel.
     */
    private static JsBridge2.LogCallback createLogger(final WeakReference<HJWebViewDebugPanel> panelRef) {
        return new JsBridge2.LogCallback() {
            @Override
            public void onLog(LogEntry logEntry) {
                HJWebViewDebugPanel panel = panelRef.get();
                if (panel == null) {
                    // Once the panel is collected, entries are dropped.
                    return;
                }
                panel.logEntries.add(logEntry);
                panel.logAdapter.setItems(panel.logEntries);
                panel.logAdapter.notifyDataSetChanged();
                // Scrolls to the last index: with one entry, position 0.
                panel.logListView.smoothScrollToPosition(panel.logEntries.size() - 1);
            }
        };
    }

}
