package o;

import java.io.Serializable;
import java.util.List;

/**
 * The host's hooks into a shelf: its own adapter (null for the default one), the load results,
 * element refreshes and taps, and a model class per template (null for the default one).
 */
public interface ICShelfViewCallback extends ICShelfViewAdapterCallback {
    CShelfComponentsAdapter onCreateAdapter(List<Serializable> componentDataList, CShelfBIEventListener cShelfBIEventListener, ICShelfViewAdapterCallback elementClickListener);

    void onElementRefresh(int elementType);

    void onElementLoadFail(String response, int httpCode);

    void onElementParserFinish(CShelfData cShelfData);

    Class<?> onElementParser(String parentTemplateId, String templateId);
}
