/*
 * Single-method listener that receives the refresh layout for state updates.
 */
package app.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 刷新状态监听
 */

public interface OnStateListener {
    void onStateUpdate(RefreshLayout layout);
}
