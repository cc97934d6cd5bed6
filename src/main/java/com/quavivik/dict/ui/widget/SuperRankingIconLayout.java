/*
 * Inflates a fixed layout into this frame, holding a user avatar view and a rank badge image, and
 * offers chainable setters for both. Each constructor stores the context and inflates before
 * returning, so the view fields the setters use are already filled. The badge setter picks a
 * drawable for ranks 1 to 3 and a transparent colour for any other value.
 */
package com.quavivik.dict.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavivik.dict.R;

public class SuperRankingIconLayout extends FrameLayout {
    private Context context;
    private SimpleDraweeView userIconView;
    private ImageView numberBgView;
    public SuperRankingIconLayout(Context context) {
        super(context);

        this.context = context;
        initViews();
    }

    public SuperRankingIconLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public SuperRankingIconLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Passing this with attachToRoot true puts the inflated children directly under this
        // FrameLayout, which is why findViewById on this view finds them.
        LayoutInflater.from(context).inflate(R.layout.super_ranking_icon_layout, this, true);
        userIconView = findViewById(R.id.super_ranking_icon_user_icon);
        numberBgView = findViewById(R.id.super_ranking_icon_number_bg);
    }

    public SuperRankingIconLayout setUserIcon(Uri uri) {
        userIconView.setImageURI(uri);
        return this;
    }

    /**
     * Rank is 1-based. Zero, negatives and values above 3 take the default branch, which replaces
     * any earlier badge, so a view set to rank 1 and then to rank 5 shows no badge.
     */
    public SuperRankingIconLayout setRankBackground(int position) {
        Resources resources;
        switch (position) {
            case 1:
                resources = getResources();
                numberBgView.setBackgroundDrawable(resources.getDrawable(R.drawable.pic_ranking_n1));
                break;
            case 2:
                resources = getResources();
                numberBgView.setBackgroundDrawable(resources.getDrawable(R.drawable.pic_ranking_n2));
                break;
            case 3:
                resources = getResources();
                numberBgView.setBackgroundDrawable(resources.getDrawable(R.drawable.pic_ranking_n3));
                break;
            default:
                numberBgView.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
        }

        return this;
    }
}
