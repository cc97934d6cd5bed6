/*
 * Base screen for paged lists shown in a swipe-refresh list view. Creation goes through
 * AspectRunner's around advice, and its closure reaches callSuperOnCreate. That method runs the
 * platform onCreate, sets the page layout, binds the views and requests the INIT page. Subclasses
 * build the adapter in createAdapter and fetch data in loadDataPage. Refresh and load-more
 * gestures come back through onRefresh and onLoadMore, and both go through loadData.
 */
package com.quavivik.hsbase.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavivik.hsbase.R;
import com.quavivik.hsview.swiperefresh.SwipeRefreshAdapterViewBase;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;

import java.util.ArrayList;
import java.util.List;

import o.DataRequestView;
import o.JoinPointFactory;
import o.PageAdapter;
import o.AspectRunner;
import o.BasePageListOnCreateClosure;
import o.JoinPoint;

public abstract class BasePageListActivity<Item> extends HSBaseActivity
        implements AdapterView.OnItemClickListener, SwipeRefreshAdapterViewBase.If {
    /**
     * Built once by the static initializer and reused by every onCreate call to describe the same
     * method-execution join point.
     */
    private static JoinPoint.StaticPart onCreateStaticPart = null;
    protected DataRequestView dataRequestView;
    protected SwipeRefreshPageListView pageListView;
    protected ListView listView;
    protected PageAdapter<Item> adapter;
    /**
     * The same list instance is passed to createAdapter in initViews, so the adapter works over
     * this list.
     */
    protected List<Item> items;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        JoinPointFactory factory;
        onCreateStaticPart = (factory = new JoinPointFactory("BasePageListActivity.java", BasePageListActivity.class))
                .makeStaticPart("method-execution",
                factory.makeMethodSignature("4", "onCreate", "com.quavivik.hsbase.activity.BasePageListActivity", "android.os.Bundle",
                "savedInstanceState", "", "void"), 29);
    }

    // Runs through the aspect; its closure calls back into callSuperOnCreate.
    @Override
    protected void onCreate(Bundle savedInstanceState){
        JoinPoint joinPoint = JoinPointFactory.makeJoinPoint(onCreateStaticPart, this, this, savedInstanceState);
        AspectRunner runner = AspectRunner.aspectOf();
        Object[] args = {this, savedInstanceState, joinPoint};
        runner.aroundOnCreate(new BasePageListOnCreateClosure(args).linkClosureAndJoinPoint(69648));
    }

    public static final void callSuperOnCreate(BasePageListActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.super$onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById returns null for views
        // that are not yet in the content.
        activity.setContentView(R.layout.page_list_layout);
        activity.initViews();

        // Needs the pageListView assigned in initViews; the INIT load comes next, once both views
        // exist.
        activity.initListView();
        activity.loadData(SwipeRefreshPageListView.LoadDataType.INIT);
        // Click and refresh listeners are attached only after the INIT request has been made.
        activity.pageListView.setOnItemClickListener(activity);

        activity.pageListView.setOnRefreshListener(activity);
    }

    protected void initListView() {
        listView = pageListView.getListView();
    }

    protected void loadData(SwipeRefreshPageListView.LoadDataType dataType) {
        // REFRESH restarts from 0, while INIT and LOAD_MORE pass the view's loaded count. For
        // example, with 20 items loaded, LOAD_MORE calls loadDataPage(LOAD_MORE, 20,
        // getPageSize()).
        loadDataPage(dataType, dataType == SwipeRefreshPageListView.LoadDataType.REFRESH ? 0 : pageListView.getLoadedCount(), pageListView.getPageSize());
    }

    protected abstract void loadDataPage(SwipeRefreshPageListView.LoadDataType dataType, int count, int page);

    @Override
    public void onLoadMore(SwipeRefreshAdapterViewBase view) {
        loadData(SwipeRefreshPageListView.LoadDataType.LOAD_MORE);
    }

    @Override
    public void onRefresh(SwipeRefreshAdapterViewBase view) {
        loadData(SwipeRefreshPageListView.LoadDataType.REFRESH);
    }

    private void initViews(){
        dataRequestView = (DataRequestView) findViewById(R.id.page_data_request_view);
        pageListView = (SwipeRefreshPageListView) findViewById(R.id.page_list_view);
        items = new ArrayList<>();
        adapter = createAdapter(this, items);
        pageListView.setAdapter(adapter);
    }

    protected abstract PageAdapter<Item> createAdapter(Context context, List<Item> items);

    /**
     * Instance bridge so the static callSuperOnCreate can run the superclass onCreate, since Java
     * only allows super calls inside an instance method.
     */
    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
