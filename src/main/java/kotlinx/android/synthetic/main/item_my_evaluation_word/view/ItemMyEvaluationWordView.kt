// kotlinx.android.synthetic is gone from Kotlin: this file gives the views of layout item_my_evaluation_word
// under the names the screens use, as the plugin did.
package kotlinx.android.synthetic.main.item_my_evaluation_word.view

import android.view.View
import com.quavivik.dict.R

val View.isLike: android.widget.CheckBox get() = findViewById(R.id.isLike)
val View.likeCount: android.widget.TextView get() = findViewById(R.id.likeCount)
val View.likeLayout: android.widget.LinearLayout get() = findViewById(R.id.likeLayout)
val View.my_word_audio_playing: android.widget.ImageView get() = findViewById(R.id.my_word_audio_playing)
val View.my_word_audio_progress: com.quavivik.dict.ui.material.ProgressView get() = findViewById(R.id.my_word_audio_progress)
val View.my_word_play: android.widget.ImageView get() = findViewById(R.id.my_word_play)
val View.my_word_play_layout: android.widget.FrameLayout get() = findViewById(R.id.my_word_play_layout)
val View.word: android.widget.TextView get() = findViewById(R.id.word)
val View.wordScore: android.widget.TextView get() = findViewById(R.id.wordScore)
val View.wordTime: android.widget.TextView get() = findViewById(R.id.wordTime)
