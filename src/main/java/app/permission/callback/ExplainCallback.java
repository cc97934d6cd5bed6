/*
 * Callback that receives a PermissionX ExplainScope together with a list of permission names.
 */
package app.permission.callback;

import androidx.annotation.NonNull;

import com.permissionx.guolindev.request.ExplainScope;

import java.util.List;

public interface ExplainCallback {

    void onExplain(@NonNull ExplainScope scope, @NonNull List<String> permissions);

}
