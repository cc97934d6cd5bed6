/*
 * Lists languages for a language picker. Type 0 shows every language; any other type shows the
 * languages LanguageFactory returns for selectedLanguage. Each row shows the language name. Its
 * icon is made visible when the language matches the one saved in ApplicationConfiguration: the
 * source language for type 0, the target language otherwise, defaulting to "en" and "cn".
 */
package com.quavivik.dict.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.dict.R;
import com.quavivik.dict.configuration.ApplicationConfiguration;
import com.quavivik.dict.configuration.ApplicationConfiguration.ConfigFieldIds;
import com.quavivik.dict.framework.language.LanguageSummary;
import com.quavivik.dict.framework.manager.LanguageFactory;

import java.util.List;

public class LanguageSelectAdapter extends BaseAdapter {

    private Context context;
    private final List<LanguageSummary> languages;
    private int type;
    private String selectedLanguage;

    public LanguageSelectAdapter(Context ctx, int type, String selectedLanguage) {
        this.context = ctx;
        this.type = type;
        this.selectedLanguage = selectedLanguage;
        this.languages = (type == 0) ? LanguageFactory.getAllLanguages() :
                LanguageFactory.getLanguagesFor(selectedLanguage);
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both count as zero rows.
        if (languages != null && languages.size() > 0) {
            return this.languages.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        // Indexes past the end give null rather than throwing.
        if (languages == null || i >= languages.size()) {
            return null;
        }
        return languages.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable if the list changes.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View view = null;
        LanguageSummary language;
        TextView langNameView;
        ImageView iconView;

        LayoutInflater inflater = LayoutInflater.from(getContext());
        view = inflater.inflate(R.layout.translate_language_select_element, viewGroup, false);

        langNameView = (TextView) view.findViewById(R.id.translate_language_select_element_name);
        language = languages.get(i);
        langNameView.setText(language.getName());

        iconView = (ImageView) view.findViewById(R.id.translate_language_select_element_icon);
        ApplicationConfiguration configuration = ApplicationConfiguration.getInstance();

        // The saved code is read again for each row, so a change to the configuration shows on the
        // next redraw.
        String name = this.type == 0 ? configuration.getConfiguration(ConfigFieldIds.TRANSLATION_FROM_LANG_ID, "en") :
                configuration.getConfiguration(ConfigFieldIds.TRANSLATION_TO_LANG_ID, "cn");

        // Relies on LanguageSummary.equals to match the saved code's language against this row.
        if (language.equals(LanguageFactory.findLanguageByCode(name))) {
            iconView.setVisibility(View.VISIBLE);
        }

        return view;
    }
}
