/*
 * Callback that receives an ExplainScope, the denied permission names and a coverSnackBar flag.
 */
package app.permission.callback;

import androidx.annotation.NonNull;

import com.permissionx.guolindev.request.ExplainScope;

import java.util.List;

public interface PermissionCallback {

    void onResult(@NonNull ExplainScope scope, @NonNull List<String> deniedList, boolean coverSnackBar);

}
