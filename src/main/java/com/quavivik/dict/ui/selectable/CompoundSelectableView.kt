/*
 * A text view whose selection menu is backed by a SelectablePresenter. Construction sets the word
 * show type and copies the module-level enable flag into the menu settings. It enables the menu
 * only when the target language is not "unknow", and registers the presenter for add-word and
 * selected-text events on the float window.
 */
package com.quavivik.dict.ui.selectable

import android.content.Context
import android.util.AttributeSet
import com.quavivik.supermenu.SuperMenuController
import com.quavivik.supermenu.SuperMenuSettings
import com.quavivik.supermenu.view.client.CompoundSelectableTextView
import kotlin.jvm.JvmOverloads

class CompoundSelectableView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CompoundSelectableTextView(context, attrs, defStyleAttr), SelectableView {

    /**
     * Lazy, but the listener registration in init already forces it during construction.
     */
    private val proxyLazy = lazy { SelectablePresenter(this) }

    init {
        setWordShowType(4097)
        // package-qualified so that View.isEnabled() is not picked up instead
        SuperMenuSettings.showWordMenu = com.quavivik.dict.ui.selectable.isEnabled()
        SuperMenuController.setEnabled(SuperMenuSettings.targetLang != "unknow")
        superMenuManager.floatWindow.readDescriptionView.setAddWordListener(proxy)
        superMenuManager.floatWindow.setReadWordUserSelectorTextListener(proxy)
    }

    /**
     * These are plain getters without backing fields, so the presenter can read them while the
     * constructor is still running.
     */
    override val cxt: Context
        get() = context

    override val menuManager: SuperMenuController
        get() = superMenuManager

    override val proxy: SelectablePresenter
        get() = proxyLazy.value
}
