package o;

import android.content.Context;
import android.view.View;

import com.quavivik.cshelf.data.model.BaseMetadata;
import com.quavivik.cshelf.data.model.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * The discovery page's hooks into its shelf: it reports whether the shelf loaded frames, and
 * turns a tap on a frame into its link, a web address or an app URI.
 */
public class ShelfLoader implements ICShelfViewCallback {

    public interface ShelfLoaderCallback {
        void onSuccess();

        void onFailure();

        void onError(int errorCode);
    }

    public interface ShelfLoaderDataCallback {
        void onOpenUri(String uri);

        void onOpenLink(String url);

        void onItemRemoved(int index);
    }

    private final ShelfLoaderCallback callback;
    private final ShelfLoaderDataCallback dataCallback;

    public ShelfLoader(Context context, ShelfLoaderCallback callback, ShelfLoaderDataCallback dataCallback) {
        this.callback = callback;
        this.dataCallback = dataCallback;
    }

    /**
     * Called after an error: the failed load ends on the page's empty state, whose retry button
     * loads again.
     */
    public void reload() {
        callback.onFailure();
    }

    @Override
    public CShelfComponentsAdapter onCreateAdapter(List<Serializable> componentDataList, CShelfBIEventListener cShelfBIEventListener, ICShelfViewAdapterCallback elementClickListener) {
        // the shelf's default adapter
        return null;
    }

    @Override
    public void onElementRefresh(int elementType) {
    }

    @Override
    public void onElementLoadFail(String response, int httpCode) {
        callback.onError(httpCode);
    }

    @Override
    public void onElementParserFinish(CShelfData cShelfData) {
        if (cShelfData.getList() == null || cShelfData.getList().isEmpty()) {
            callback.onFailure();
        } else {
            callback.onSuccess();
        }
    }

    @Override
    public Class<?> onElementParser(String parentTemplateId, String templateId) {
        // the shelf's default model
        return null;
    }

    @Override
    public boolean onElementClick(View v, BaseModel<?> baseModel, String tid, int position) {
        BaseMetadata metadata = baseModel != null ? baseModel.getMetadata() : null;
        String link = metadata != null ? metadata.getLink() : null;
        if (link == null || link.isEmpty()) {
            return false;
        }
        if (link.startsWith("http://") || link.startsWith("https://")) {
            dataCallback.onOpenLink(link);
        } else {
            dataCallback.onOpenUri(link);
        }
        return true;
    }
}
