/*
 * Single-method listener receiving the SmartRefresh RefreshLayout for refresh events.
 */
package app.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 刷新的监听
 */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout layout);
}
