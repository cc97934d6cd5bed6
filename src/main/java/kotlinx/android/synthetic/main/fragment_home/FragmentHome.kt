// kotlinx.android.synthetic is gone from Kotlin: this file gives the views of layout fragment_home
// under the names the screens use, as the plugin did.
package kotlinx.android.synthetic.main.fragment_home

import androidx.fragment.app.Fragment
import com.quavivik.dict.R
import kotlinx.android.synthetic.findInView

val Fragment.coordinatorLayout: com.quavivik.dict.widget.main.MainCoordinatorLayout get() = findInView(R.id.coordinatorLayout)
val Fragment.headerContainer: com.quavivik.dict.widget.main.MainHeaderLayout get() = findInView(R.id.headerContainer)
val Fragment.mainBarLayout: com.quavivik.dict.widget.main.MainBarLayout get() = findInView(R.id.mainBarLayout)
val Fragment.languageBar: com.quavivik.dict.widget.main.LanguageBar get() = findInView(R.id.languageBar)
val Fragment.twoFloorLayout: com.quavivik.dict.widget.main.TwoFloorLayout get() = findInView(R.id.twoFloorLayout)
val Fragment.secondFloorDSP: com.quavivik.dsp.views.image.DSPImageTypeView get() = findInView(R.id.secondFloorDSP)
val Fragment.viewPager: androidx.viewpager.widget.ViewPager get() = findInView(R.id.viewPager)
val Fragment.languageText: android.widget.TextView get() = findInView(R.id.languageText)
val Fragment.goSearch: android.view.View get() = findInView(R.id.goSearch)
val Fragment.cameraImage: android.widget.ImageView get() = findInView(R.id.cameraImage)
val Fragment.toastView: android.widget.TextView get() = findInView(R.id.toastView)
