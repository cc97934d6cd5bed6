package o;

import com.quavivik.cshelf.data.model.BaseRequestData;

/**
 * The shelf view and its presenter.
 */
public interface CShelfContract {

    interface View {
        void onDataUpdated(CShelfPresent.CShelfModel data);

        void onDataFailed(BaseRequestData errorResponse);

        void onGetMore(CShelfPresent.CShelfModel data);

        void onGetMoreFailed(BaseRequestData baseRequestData);
    }

    interface Presenter {
        void load();

        void refresh();

        void loadMore();

        /** Whether the page announces more frames. */
        boolean getMore();
    }
}
