/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): the called API only. */
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
    RefreshLayout getRefreshLayout();
}
