package app.permission.callback;

import androidx.annotation.l0_2;

import com.permissionx.guolindev.request.d_2;

import java.util.List;

public interface ForwardCallback {

    /**
     * Receives the scope and the permissions passed on for forwarding.
     */
    void onForward(@l0_2 d_2 scope, @l0_2 List<String> permissions);

}
