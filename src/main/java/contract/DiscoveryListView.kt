package contract

import com.quavivik.dict.data.UpdateMode
import com.quavivik.dict.source.model.ArticleInfo
import com.quavivik.dict.ui.widget.ErrorLayout
import ui.view.Activatable

/** The discovery tab as its presenter sees it: told each article load's result or error. */
interface DiscoveryListView : Activatable {
    fun onArticlesLoaded(errorInfo: ErrorLayout.ErrorInfo?, data: List<ArticleInfo>?, updateMode: UpdateMode)
}
