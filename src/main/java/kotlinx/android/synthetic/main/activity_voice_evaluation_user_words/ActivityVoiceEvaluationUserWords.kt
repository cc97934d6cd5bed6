// kotlinx.android.synthetic is gone from Kotlin: this file gives the views of layout activity_voice_evaluation_user_words
// under the names the screens use, as the plugin did.
package kotlinx.android.synthetic.main.activity_voice_evaluation_user_words

import android.app.Activity
import com.quavivik.dict.R

val Activity.evalationCollapsingToolbar: com.google.android.material.appbar.CollapsingToolbarLayout get() = findViewById(R.id.evalationCollapsingToolbar)
val Activity.evaluationAppBar: com.google.android.material.appbar.AppBarLayout get() = findViewById(R.id.evaluationAppBar)
val Activity.evaluationBack: android.widget.ImageView get() = findViewById(R.id.evaluationBack)
val Activity.evaluationRecyclerView: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.evaluationRecyclerView)
val Activity.evaluationTitle: android.widget.TextView get() = findViewById(R.id.evaluationTitle)
val Activity.evaluationToolbar: androidx.appcompat.widget.Toolbar get() = findViewById(R.id.evaluationToolbar)
val Activity.evaluationToolbarLayout: android.widget.FrameLayout get() = findViewById(R.id.evaluationToolbarLayout)
val Activity.refreshFooter: com.scwang.smartrefresh.layout.footer.ClassicsFooter get() = findViewById(R.id.refreshFooter)
val Activity.wordsBg: android.widget.ImageView get() = findViewById(R.id.wordsBg)
val Activity.wordsErrorLayout: com.quavivik.dict.ui.widget.ErrorLayout get() = findViewById(R.id.wordsErrorLayout)
val Activity.wordsLikeNum: android.widget.TextView get() = findViewById(R.id.wordsLikeNum)
val Activity.wordsNickName: android.widget.TextView get() = findViewById(R.id.wordsNickName)
val Activity.wordsNum: android.widget.TextView get() = findViewById(R.id.wordsNum)
val Activity.wordsPic: com.facebook.drawee.view.SimpleDraweeView get() = findViewById(R.id.wordsPic)
val Activity.wordsRefreshLayout: com.scwang.smartrefresh.layout.SmartRefreshLayout get() = findViewById(R.id.wordsRefreshLayout)
