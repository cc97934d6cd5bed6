// kotlinx.android.synthetic is gone from Kotlin: this file gives the views of layout
// fragment_discovery_list under the names the discovery tab uses, as the plugin did.
package kotlinx.android.synthetic.main.fragment_discovery_list

import androidx.fragment.app.Fragment
import com.quavivik.dict.R

val Fragment.appBar: com.google.android.material.appbar.AppBarLayout get() = view!!.findViewById(R.id.appBar)
val Fragment.headerBanner: com.quavivik.dsp.views.banner.DSPAdMutexBannerView get() = view!!.findViewById(R.id.headerBanner)
val Fragment.dspIconContainerOne: android.widget.LinearLayout get() = view!!.findViewById(R.id.dspIconContainerOne)
val Fragment.dspIconContainerTwo: android.widget.LinearLayout get() = view!!.findViewById(R.id.dspIconContainerTwo)
val Fragment.dspPrepareExamView: com.quavivik.dsp.templates.TemplateView get() = view!!.findViewById(R.id.dspPrepareExamView)
val Fragment.dspDivider1: android.view.View get() = view!!.findViewById(R.id.dspDivider1)
val Fragment.dspTrainingView: com.quavivik.dsp.templates.TemplateView get() = view!!.findViewById(R.id.dspTrainingView)
val Fragment.dspDivider2: android.view.View get() = view!!.findViewById(R.id.dspDivider2)
val Fragment.tabLayout: com.quavivik.dict.widget.view.CustomTabLayout get() = view!!.findViewById(R.id.tabLayout)
val Fragment.languageSwitcher: com.quavivik.dict.ui.oralpractice.CustomLanguageSwitchView get() = view!!.findViewById(R.id.languageSwitcher)
val Fragment.refreshLayout: com.scwang.smartrefresh.layout.SmartRefreshLayout get() = view!!.findViewById(R.id.refreshLayout)
val Fragment.discoveryViewPager: androidx.viewpager.widget.ViewPager get() = view!!.findViewById(R.id.discoveryViewPager)
val Fragment.refreshFooter: com.scwang.smartrefresh.layout.footer.ClassicsFooter get() = view!!.findViewById(R.id.refreshFooter)
