/*
 * Callback that receives a PermissionX ForwardScope together with a list of permission names.
 */
package app.permission.callback;

import androidx.annotation.NonNull;

import com.permissionx.guolindev.request.ForwardScope;

import java.util.List;

public interface ForwardCallback {

    void onForward(@NonNull ForwardScope scope, @NonNull List<String> permissions);

}
