// Stand-in for the sign-out screen of the lost login module (com.quavivik.loginmodule, not in the
// sources): it drops the sign-in token common.UserSession reads and closes with RESULT_OK.
package com.quavivik.loginmodule;

import android.app.Activity;
import android.os.Bundle;

public class LogoutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSharedPreferences("user", MODE_PRIVATE).edit().remove("token").apply();
        setResult(RESULT_OK);
        finish();
    }
}
