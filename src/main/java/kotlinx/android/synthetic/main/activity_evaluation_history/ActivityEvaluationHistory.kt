// kotlinx.android.synthetic is gone from Kotlin: this file gives the views of layout activity_evaluation_history
// under the names the screens use, as the plugin did.
package kotlinx.android.synthetic.main.activity_evaluation_history

import android.app.Activity
import com.quavivik.dict.R

val Activity.evalBack: android.widget.ImageView get() = findViewById(R.id.evalBack)
val Activity.evalHeadImage: android.widget.ImageView get() = findViewById(R.id.evalHeadImage)
val Activity.evalHeadTitle: android.widget.TextView get() = findViewById(R.id.evalHeadTitle)
val Activity.evalHeadTitle2: android.widget.TextView get() = findViewById(R.id.evalHeadTitle2)
val Activity.evalMedalShare: android.widget.TextView get() = findViewById(R.id.evalMedalShare)
val Activity.medalIndicator1: android.view.View get() = findViewById(R.id.medalIndicator1)
val Activity.medalIndicator2: android.view.View get() = findViewById(R.id.medalIndicator2)
val Activity.medalViewPager: androidx.viewpager.widget.ViewPager get() = findViewById(R.id.medalViewPager)
