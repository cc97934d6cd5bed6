/*
 * Implements every RefreshEventListener method, including those inherited through
 * OnRefreshLayoutListener and OnStateChangedListener, with empty bodies. Subclasses override only
 * the callbacks they need, and every callback left alone silently ignores its event.
 */
package app.listener;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * 刷新详细事件 空实现，用于子类处理刷新事件
 */
public class RefreshEventAdapter  implements RefreshEventListener{

    /**
     * Empty; a subclass that must act on refresh has to override this.
     */
    @Override
    public void onRefresh(RefreshLayout layout) {

    }

    @Override
    public void onStateUpdate(RefreshLayout layout) {

    }

    /**
     * Receives both old and new state; this default ignores the transition.
     */
    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

    }

    /**
     * percent, offset and heights arrive as passed in; none are stored or checked here.
     */
    @Override
    public void onFooterReleasing(RefreshFooter footer, float percent, int offset, int footerHeight, int maxDragHeight) {

    }

    @Override
    public void onFooterPulling(RefreshFooter footer, float percent, int offset, int footerHeight, int maxDragHeight) {

    }

    @Override
    public void onFooterAnimationStart(RefreshFooter footer, int footerHeight, int maxDragHeight) {

    }

    @Override
    public void onFooterReleased(RefreshFooter footer, int height, int maxDragHeight) {

    }

    @Override
    public void onFooterDragChanged(RefreshFooter footer, boolean isDragging) {

    }

    @Override
    public void onHeaderReleasing(RefreshHeader header, float percent, int offset, int headerHeight, int maxDragHeight) {

    }

    @Override
    public void onHeaderPulling(RefreshHeader header, float percent, int offset, int headerHeight, int maxDragHeight) {

    }

    /**
     * Parameter names differ from the interface's height and extendHeight, which overriding allows
     * since only types and order matter.
     */
    @Override
    public void onHeaderReleased(RefreshHeader header, int headerHeight, int maxDragHeight) {

    }

    @Override
    public void onHeaderDragChanged(RefreshHeader header, boolean isDragging) {

    }

    @Override
    public void onHeaderAnimationStart(RefreshHeader header, int headerHeight, int maxDragHeight) {

    }
}
