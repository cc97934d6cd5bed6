package widget

import android.view.View
import android.widget.Toast

/**
 * Shows view as the toast's content for the given duration; returns the toast for show().
 */
@Suppress("DEPRECATION")
fun Toast.withView(view: View, duration: Int = Toast.LENGTH_SHORT): Toast {
    this.view = view
    this.duration = duration
    return this
}
