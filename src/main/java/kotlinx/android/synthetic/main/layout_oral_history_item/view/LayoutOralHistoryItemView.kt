// kotlinx.android.synthetic is gone from Kotlin: this file gives the views of layout layout_oral_history_item
// under the names the screens use, as the plugin did.
package kotlinx.android.synthetic.main.layout_oral_history_item.view

import android.view.View
import com.quavivik.dict.R

val View.challengeMore: android.widget.TextView get() = findViewById(R.id.challengeMore)
val View.evalSentence: android.widget.TextView get() = findViewById(R.id.evalSentence)
val View.evalTime: android.widget.TextView get() = findViewById(R.id.evalTime)
val View.playerContainer: android.widget.FrameLayout get() = findViewById(R.id.playerContainer)
val View.playerLoading: android.widget.ProgressBar get() = findViewById(R.id.playerLoading)
val View.playerView: com.quavivik.dict.ui.widget.AudioPlayView get() = findViewById(R.id.playerView)
val View.scoreText: android.widget.TextView get() = findViewById(R.id.scoreText)
val View.showMoreImage: android.widget.ImageView get() = findViewById(R.id.showMoreImage)
