package app.permission.callback;

import androidx.annotation.l0_2;

import java.util.List;

public interface ResultCallback {

    /**
     * allGranted is passed together with the granted and denied lists.
     */
    void onRequestResult(boolean allGranted, @l0_2 List<String> grantedList, @l0_2 List<String> deniedList);

}
