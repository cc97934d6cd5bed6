// kotlinx.android.synthetic is gone from Kotlin: this file gives the views of layout fragment_home
// under the names the screens use, as the plugin did.
package kotlinx.android.synthetic.main.fragment_home

import androidx.fragment.app.Fragment
import com.quavivik.dict.R

val Fragment.coordinatorLayout: com.quavivik.dict.widget.main.MainCoordinatorLayout get() = view!!.findViewById(R.id.coordinatorLayout)
val Fragment.headerContainer: com.quavivik.dict.widget.main.MainHeaderLayout get() = view!!.findViewById(R.id.headerContainer)
val Fragment.mainBarLayout: com.quavivik.dict.widget.main.MainBarLayout get() = view!!.findViewById(R.id.mainBarLayout)
val Fragment.languageBar: com.quavivik.dict.widget.main.LanguageBar get() = view!!.findViewById(R.id.languageBar)
val Fragment.twoFloorLayout: com.quavivik.dict.widget.main.TwoFloorLayout get() = view!!.findViewById(R.id.twoFloorLayout)
val Fragment.secondFloorDSP: com.quavivik.dsp.views.image.DSPImageTypeView get() = view!!.findViewById(R.id.secondFloorDSP)
val Fragment.viewPager: androidx.viewpager.widget.ViewPager get() = view!!.findViewById(R.id.viewPager)
val Fragment.languageText: android.widget.TextView get() = view!!.findViewById(R.id.languageText)
val Fragment.goSearch: android.view.View get() = view!!.findViewById(R.id.goSearch)
val Fragment.cameraImage: android.widget.ImageView get() = view!!.findViewById(R.id.cameraImage)
val Fragment.toastView: android.widget.TextView get() = view!!.findViewById(R.id.toastView)
