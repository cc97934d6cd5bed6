// kotlinx.android.synthetic is gone from Kotlin: this file gives the views of layout
// fragment_discovery_list under the names the discovery tab uses, as the plugin did.
package kotlinx.android.synthetic.main.fragment_discovery_list

import androidx.fragment.app.Fragment
import com.quavivik.dict.R
import kotlinx.android.synthetic.findInView

val Fragment.appBar: com.google.android.material.appbar.AppBarLayout get() = findInView(R.id.appBar)
val Fragment.headerBanner: com.quavivik.dsp.views.banner.DSPAdMutexBannerView get() = findInView(R.id.headerBanner)
val Fragment.dspIconContainerOne: android.widget.LinearLayout get() = findInView(R.id.dspIconContainerOne)
val Fragment.dspIconContainerTwo: android.widget.LinearLayout get() = findInView(R.id.dspIconContainerTwo)
val Fragment.dspPrepareExamView: com.quavivik.dsp.templates.TemplateView get() = findInView(R.id.dspPrepareExamView)
val Fragment.dspDivider1: android.view.View get() = findInView(R.id.dspDivider1)
val Fragment.dspTrainingView: com.quavivik.dsp.templates.TemplateView get() = findInView(R.id.dspTrainingView)
val Fragment.dspDivider2: android.view.View get() = findInView(R.id.dspDivider2)
val Fragment.tabLayout: com.quavivik.dict.widget.view.CustomTabLayout get() = findInView(R.id.tabLayout)
val Fragment.languageSwitcher: com.quavivik.dict.ui.oralpractice.CustomLanguageSwitchView get() = findInView(R.id.languageSwitcher)
val Fragment.refreshLayout: com.scwang.smartrefresh.layout.SmartRefreshLayout get() = findInView(R.id.refreshLayout)
val Fragment.discoveryViewPager: androidx.viewpager.widget.ViewPager get() = findInView(R.id.discoveryViewPager)
val Fragment.refreshFooter: com.scwang.smartrefresh.layout.footer.ClassicsFooter get() = findInView(R.id.refreshFooter)
