/*
 * Hosts one translation screen. start packs the text and both language codes into an intent
 * bundle. onCreate reads them back into a TranslateFragment placed in the fragment_translate
 * container, or finishes at once when the intent has no extras. The on-screen back control and the
 * hardware back key both go through closeWithAnimation, so each of these exits uses the same
 * slide-out transition.
 */
package com.quavivik.dict.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.BasicActivity;
import com.quavivik.dict.ui.translate.TranslateFragment;

public class TranslateActivity extends BasicActivity {

    private static final String translateTextKey = "translateText";
    private static final String fromLanKey = "fromLan";
    private static final String toLanKey = "toLan";

    /**
     * Public so other code can reach the fragment; it is only assigned in onCreate and stays null
     * when the activity finishes for missing extras.
     */
    public TranslateFragment fragment;

    public static void start(Context context, String translateText, String fromLan, String toLan) {
        Intent intent = new Intent(context, TranslateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(TranslateActivity.translateTextKey, translateText);
        bundle.putString(TranslateActivity.fromLanKey, fromLan);
        bundle.putString(TranslateActivity.toLanKey, toLan);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translate);

        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }

        findViewById(R.id.translate_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeWithAnimation();
            }
        });


        // The fallbacks "en", "cn" and "" are used when a key is absent or was stored as null, for
        // example when start was called with a null language.
        fragment = TranslateFragment.newInstance(bundle.getString(TranslateActivity.fromLanKey, "en"),
                bundle.getString(TranslateActivity.toLanKey, "cn"),
                bundle.getString(TranslateActivity.translateTextKey, ""), false);
        // replace drops whatever fragment the container already holds before this one is added.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_translate, fragment).show(fragment).commit();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the default finish, which would skip the custom transition,
        // from running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeWithAnimation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void closeWithAnimation() {
        // overridePendingTransition is called right after finish so the slide animation applies to
        // this exit.
        finish();
        overridePendingTransition(R.anim.draw_in_half_from_left, R.anim.draw_out_to_right);
    }

}
