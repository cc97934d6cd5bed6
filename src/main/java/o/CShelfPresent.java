package o;

import android.os.Bundle;

import com.quavivik.cshelf.data.model.BaseRequestData;
import com.quavivik.cshelf.data.model.GalleryModel;
import com.quavivik.dict.framework.http.ApiRequestConfigurer;
import com.quavivik.dict.framework.http.ServerUrls;
import com.quavivik.framework.app.RunTimeManager;
import com.quavivik.restvolley.webapi.ResponseCallback;
import com.quavivik.restvolley.webapi.request.GetRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads the shelf page from the dictionary service, page by page, and hands the frames to the
 * view. The view keeps the frame list it was first given, so the list is filled in place.
 */
public class CShelfPresent implements CShelfContract.Presenter, CShelfBIEventListener {

    /** Path of the shelf page; the intent data may name another shelf under "shelf". */
    static final String SHELF_PATH = "/v10/discovery/shelf";

    /** A page of frames with the page settings of the latest answer. */
    public static class CShelfModel {
        private final List<Serializable> list = new ArrayList<>();
        private GalleryModel.Metadata metadata = new GalleryModel.Metadata();

        public List<Serializable> getList() {
            return list;
        }

        public GalleryModel.Metadata getMetadata() {
            return metadata;
        }
    }

    private final CShelfContract.View view;
    private final ICShelfViewCallback callback;
    private final String shelf;
    private final CShelfModel model = new CShelfModel();
    private int page = 1;

    public CShelfPresent(Bundle data, CShelfContract.View view, ICShelfViewCallback callback) {
        this.view = view;
        this.callback = callback;
        this.shelf = data.getString("shelf", "discovery");
    }

    @Override
    public void load() {
        request(1);
    }

    @Override
    public void refresh() {
        request(1);
    }

    @Override
    public void loadMore() {
        request(page + 1);
    }

    @Override
    public boolean getMore() {
        return model.metadata.isLoadmore();
    }

    private void request(final int pageIndex) {
        GetRequest request = new GetRequest(RunTimeManager.getInstance().getContext())
                .url(ServerUrls.getDictServiceUrl() + SHELF_PATH)
                .addStringParam("shelf", shelf)
                .addIntParam("page", pageIndex);
        new ApiRequestConfigurer<>(request).prepare().execute(GalleryModel.class, new ResponseCallback<GalleryModel>() {
            @Override
            public void onSuccess(int statusCode, GalleryModel gallery, Map<String, String> headers,
                                  boolean notModified, long networkTimeMs, String message) {
                if (gallery == null || gallery.getData() == null) {
                    onFail(statusCode, gallery, headers, notModified, networkTimeMs, message);
                    return;
                }
                page = pageIndex;
                if (pageIndex == 1) {
                    model.list.clear();
                }
                model.list.addAll(gallery.getData().getItems());
                if (gallery.getMetadata() != null) {
                    model.metadata = gallery.getMetadata();
                }
                if (callback != null) {
                    callback.onElementParserFinish(new CShelfData(model.list));
                }
                if (pageIndex == 1) {
                    view.onDataUpdated(model);
                } else {
                    view.onGetMore(model);
                }
            }

            @Override
            public void onFail(int statusCode, GalleryModel gallery, Map<String, String> headers,
                               boolean notModified, long networkTimeMs, String message) {
                BaseRequestData error = new BaseRequestData();
                error.setCode(statusCode);
                error.setMessage(message);
                if (pageIndex == 1) {
                    if (callback != null) {
                        callback.onElementLoadFail(message, statusCode);
                    }
                    view.onDataFailed(error);
                } else {
                    view.onGetMoreFailed(error);
                }
            }
        });
    }
}
