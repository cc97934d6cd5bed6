/*
 * Callback that reports whether all permissions were granted, along with the granted and denied
 * lists.
 */
package app.permission.callback;

import androidx.annotation.NonNull;

import java.util.List;

public interface ResultCallback {

    void onRequestResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList);

}
