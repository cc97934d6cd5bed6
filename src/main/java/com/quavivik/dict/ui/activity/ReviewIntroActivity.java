/*
 * Shows the activity_review_intro layout with a transparent status bar, and finishes when the
 * review_intro_close view is tapped.
 */
package com.quavivik.dict.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.BasicActivity;

public class ReviewIntroActivity extends BasicActivity {


    /**
     * Launches with a plain intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ReviewIntroActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void customInitialize() {
        setContentView(R.layout.activity_review_intro);
        findViewById(R.id.review_intro_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeIntro();
            }
        });

    }

    @Override
    protected int statusBarColor() {
        return Color.TRANSPARENT;
    }

    /**
     * Only finishes the activity; the close view's listener calls it.
     */
    public void closeIntro() {
        finish();
    }
}
