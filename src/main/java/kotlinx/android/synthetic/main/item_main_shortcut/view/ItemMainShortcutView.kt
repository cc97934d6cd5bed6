// kotlinx.android.synthetic is gone from Kotlin: this file gives the views of layout item_main_shortcut
// under the names the screens use, as the plugin did.
package kotlinx.android.synthetic.main.item_main_shortcut.view

import android.view.View
import com.quavivik.dict.R

val View.shortcutTitle: android.widget.TextView get() = findViewById(R.id.shortcutTitle)
val View.shortcutSubtitle: android.widget.TextView get() = findViewById(R.id.shortcutSubtitle)
val View.shortcutIcon: com.facebook.drawee.view.SimpleDraweeView get() = findViewById(R.id.shortcutIcon)
