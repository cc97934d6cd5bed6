/*
 * Callbacks from a home view to its host: tab selection and reselection by position, source and
 * target language changes, and an item action with a view to animate.
 */
package com.quavivik.dict.ui.home;

import android.view.View;

import com.quavivik.dict.utils.LANG_ENUM;

import androidx.annotation.NonNull;

public interface HomeViewCallback {

    void onTabSelected( int position );

    void onTabReselected(int position);

    void onSourceLanguageChanged( @NonNull LANG_ENUM lang );

    void onTargetLanguageChanged(@NonNull LANG_ENUM lang );

    void onItemAction(int position, @NonNull View animTarget);

}
