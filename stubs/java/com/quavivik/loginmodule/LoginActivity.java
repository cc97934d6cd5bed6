// Stand-in for the sign-in screen of the lost login module (com.quavivik.loginmodule: neither its
// code nor its sign-in server is in the sources). It signs nobody in: it says so and closes with
// RESULT_CANCELED, leaving the session common.UserSession reads as it was.
package com.quavivik.loginmodule;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setPadding(48, 48, 48, 48);
        message.setText("Sign-in isn't available here.");
        setContentView(message);
    }
}
