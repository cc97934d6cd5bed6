/*
 * Stand-in for androidx.databinding:viewbinding, which the registry does not serve: the members
 * that permissionx's generated bindings call.
 */
package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

public class ViewBindings {

    /** The view with that id among the root's children and their descendants, or null. */
    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            T view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
