/*
 * Contract for objects that expose a non-null root View.
 */
package app.ui;

import android.view.View;

import androidx.annotation.NonNull;

public interface RootViewProvider {

    @NonNull
    View getRoot();

}
