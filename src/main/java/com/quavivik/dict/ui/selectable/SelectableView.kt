/*
 * Contract between a selectable text view and its presenter; the view counts as active only while
 * its context is an unfinished Activity.
 */
package com.quavivik.dict.ui.selectable

import android.app.Activity
import android.content.Context
import com.quavivik.supermenu.SuperMenuController
import ui.view.Activatable

interface SelectableView : Activatable {

    val cxt: Context

    val proxy: SelectablePresenter

    val menuManager: SuperMenuController

    override fun isActive(): Boolean = cxt is Activity && !(cxt as Activity).isFinishing
}
