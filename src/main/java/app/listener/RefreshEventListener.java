/*
 * Combined refresh listener contract: it inherits refresh, state-update and state-change callbacks
 * and adds header and footer drag, pull, release and animation-start callbacks. Header and footer
 * methods mirror each other, each pairing the view with heights and drag limits.
 */
package app.listener;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * 刷新详细事件的监听
 */
public interface RefreshEventListener extends OnRefreshLayoutListener,OnStateChangedListener{
    void onHeaderDragChanged(RefreshHeader header, boolean isDragging);

    void onFooterReleased(RefreshFooter footer, int height, int maxDragHeight);

    void onHeaderPulling(RefreshHeader header, float percent, int offset, int height, int maxDragHeight);

    /**
     * Third parameter is named extendHeight here, while the parallel methods call it
     * maxDragHeight.
     */
    void onHeaderReleased(RefreshHeader header, int height, int extendHeight);

    void onFooterPulling(RefreshFooter footer, float percent, int offset, int height, int maxDragHeight);

    void onFooterReleasing(RefreshFooter footer, float percent, int offset, int footerHeight, int maxDragHeight);

    void onHeaderAnimationStart(RefreshHeader header, int headerHeight, int maxDragHeight);

    void onHeaderReleasing(RefreshHeader header, float percent, int offset, int headerHeight, int maxDragHeight);

    void onFooterAnimationStart(RefreshFooter footer, int footerHeight, int maxDragHeight);

    void onFooterDragChanged(RefreshFooter footer, boolean isDragging);

}
