// The plugin's fragment accessors look the view up in the fragment's view and give null while the
// fragment has none (not yet created, or destroyed): so do these.
package kotlinx.android.synthetic

import android.view.View
import androidx.fragment.app.Fragment

@Suppress("UNCHECKED_CAST")
internal fun <T> Fragment.findInView(id: Int): T = view?.findViewById<View>(id) as T
