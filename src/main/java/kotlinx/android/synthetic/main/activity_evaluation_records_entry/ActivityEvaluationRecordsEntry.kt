// kotlinx.android.synthetic is gone from Kotlin: this file gives the views of layout activity_evaluation_records_entry
// under the names the screens use, as the plugin did.
package kotlinx.android.synthetic.main.activity_evaluation_records_entry

import android.app.Activity
import com.quavivik.dict.R

val Activity.oralBoard: android.widget.FrameLayout get() = findViewById(R.id.oralBoard)
val Activity.wordBoard: android.widget.FrameLayout get() = findViewById(R.id.wordBoard)
val Activity.oralMedal1: android.widget.ImageView get() = findViewById(R.id.oralMedal1)
val Activity.oralMedal2: android.widget.ImageView get() = findViewById(R.id.oralMedal2)
val Activity.oralMedal3: android.widget.ImageView get() = findViewById(R.id.oralMedal3)
val Activity.wordMedal1: android.widget.ImageView get() = findViewById(R.id.wordMedal1)
val Activity.wordMedal2: android.widget.ImageView get() = findViewById(R.id.wordMedal2)
val Activity.wordMedal3: android.widget.ImageView get() = findViewById(R.id.wordMedal3)
val Activity.oralMedalCount: android.widget.TextView get() = findViewById(R.id.oralMedalCount)
val Activity.wordMedalCount: android.widget.TextView get() = findViewById(R.id.wordMedalCount)
