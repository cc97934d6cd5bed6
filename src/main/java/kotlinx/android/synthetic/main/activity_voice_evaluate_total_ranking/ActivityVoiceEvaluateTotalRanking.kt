// kotlinx.android.synthetic is gone from Kotlin: this file gives the views of layout activity_voice_evaluate_total_ranking
// under the names the screens use, as the plugin did.
package kotlinx.android.synthetic.main.activity_voice_evaluate_total_ranking

import android.app.Activity
import com.quavivik.dict.R

val Activity.errorLayout: com.quavivik.dict.ui.widget.ErrorLayout get() = findViewById(R.id.errorLayout)
val Activity.includeRankMy: android.widget.LinearLayout get() = findViewById(R.id.includeRankMy)
val Activity.notOnRankText: android.widget.TextView get() = findViewById(R.id.notOnRankText)
val Activity.rankAvatar: com.facebook.drawee.view.SimpleDraweeView get() = findViewById(R.id.rankAvatar)
val Activity.rankCollapsingToolbarLayout: com.google.android.material.appbar.CollapsingToolbarLayout get() = findViewById(R.id.rankCollapsingToolbarLayout)
val Activity.rankLikeCount: android.widget.TextView get() = findViewById(R.id.rankLikeCount)
val Activity.rankLikeLayout: android.widget.LinearLayout get() = findViewById(R.id.rankLikeLayout)
val Activity.rankLogin: android.widget.TextView get() = findViewById(R.id.rankLogin)
val Activity.rankLoginLayout: android.widget.FrameLayout get() = findViewById(R.id.rankLoginLayout)
val Activity.rankPosition: android.widget.TextView get() = findViewById(R.id.rankPosition)
val Activity.rankReadWord: android.widget.TextView get() = findViewById(R.id.rankReadWord)
val Activity.rankUserName: android.widget.TextView get() = findViewById(R.id.rankUserName)
val Activity.rankWordCount: android.widget.TextView get() = findViewById(R.id.rankWordCount)
val Activity.rankingAppbar: com.google.android.material.appbar.AppBarLayout get() = findViewById(R.id.rankingAppbar)
val Activity.rankingBack: android.widget.ImageView get() = findViewById(R.id.rankingBack)
val Activity.rankingCustomTab: com.quavivik.dict.ui.widget.TotalRankCustomTab get() = findViewById(R.id.rankingCustomTab)
val Activity.rankingMy: android.widget.LinearLayout get() = findViewById(R.id.rankingMy)
val Activity.rankingTheFirst: android.widget.LinearLayout get() = findViewById(R.id.rankingTheFirst)
val Activity.rankingToolbar: androidx.appcompat.widget.Toolbar get() = findViewById(R.id.rankingToolbar)
val Activity.rankingToolbarRoot: android.widget.FrameLayout get() = findViewById(R.id.rankingToolbarRoot)
val Activity.rankingViewPager: androidx.viewpager.widget.ViewPager get() = findViewById(R.id.rankingViewPager)
val Activity.totalRankingRule: android.widget.TextView get() = findViewById(R.id.totalRankingRule)
val Activity.totalRankingTitle: android.widget.TextView get() = findViewById(R.id.totalRankingTitle)
