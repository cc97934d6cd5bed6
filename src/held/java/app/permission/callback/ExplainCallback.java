package app.permission.callback;

import androidx.annotation.l0_2;

import com.permissionx.guolindev.request.c_2;

import java.util.List;

public interface ExplainCallback {

    /**
     * Receives the scope and the permissions that need an explanation.
     */
    void onExplain(@l0_2 c_2 scope, @l0_2 List<String> permissions);

}
