package app.permission.callback;

import androidx.annotation.l0_2;

import com.permissionx.guolindev.request.c_2;

import java.util.List;

public interface PermissionCallback {

    /**
     * coverSnackBar is passed along with the scope and the denied permissions.
     */
    void onResult(@l0_2 c_2 scope, @l0_2 List<String> deniedList, boolean coverSnackBar);

}
