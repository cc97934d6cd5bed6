/*
 * Hides the main fragment's bulb view whenever the tip popup reports a click.
 */
package com.quavivik.dict.ui.main

import widget.TipPopup

private class MainFragmentClickListener(
    val fragment: MainFragment
) : TipPopup.OnClickListener {
    override fun onClick() {
        fragment.dspBulbView.setVisible(false)
    }
}
