/*
 * Stand-in for androidx.databinding:viewbinding, which the registry does not serve: the members
 * that permissionx's generated bindings call.
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {

    View getRoot();
}
