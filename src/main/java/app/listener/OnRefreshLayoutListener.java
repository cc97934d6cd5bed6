package app.listener;

/**
 * 统合状态监听以及刷新监听
 */

public interface OnRefreshLayoutListener extends OnStateListener ,OnRefreshListener{
}
