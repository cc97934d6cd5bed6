/*
 * Loads the bundled pronunciation lexicon list from the lexicon_pron asset, a JSON array of
 * LexiconModel, and serves lookups over it from a singleton. Loading starts in the constructor.
 * While the list is still null, ensureLoaded retries the load from any accessor, so after a failed
 * read every accessor returns null.
 */
package com.quavivik.dict.framework.lexicon.pron;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.quavivik.common.util.JsonUtils;
import com.quavivik.common.util.Logger;
import com.quavivik.dict.framework.lexicon.LexiconModel;
import com.quavivik.dict.utils.LogUtils2;
import com.quavivik.framework.app.AppConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * 发音词典资源信息加载类
 */
public class PronLexiconCache {
    private volatile List<LexiconModel> lexicons;

    private static PronLexiconCache instance;

    private PronLexiconCache() {
        loadLexicons();
    }

    public static PronLexiconCache getInstance() {
        if (null == instance) {
            synchronized (PronLexiconCache.class) {
                if (null == instance) {
                    instance = new PronLexiconCache();
                }
            }
        }

        return instance;
    }

    /**
     * Retries loadLexicons only while the list is null. False means the retry also produced
     * nothing.
     */
    private boolean ensureLoaded() {
        if (null == lexicons) {
            loadLexicons();
            if (null == lexicons) {
                Logger.log("getDetailByType mLexicons is null...");
                return false;
            }
        }

        return true;
    }

    private void loadLexicons() {
        Context context = AppConfig.getInstance().getContext();
        InputStream inputStream = null;
        try {
            inputStream = context.getResources().getAssets().open("lexicon_pron");
            BufferedReader read = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer str = new StringBuffer();
            String aStringLine = "";
            while ((aStringLine = read.readLine()) != null) {
                str.append(aStringLine);
            }

            // An empty asset, an IOException or a JsonSyntaxException all leave lexicons null, so
            // the next accessor call reads the asset again.
            if (TextUtils.isEmpty(str.toString())) {
                LogUtils2.logError("", "read asset file(lexicon) error...");
                return;
            }

            java.lang.reflect.Type type = new TypeToken<List<LexiconModel>>() {}.getType();
            lexicons = JsonUtils.fromJson(str.toString(), type);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public List<LexiconModel> getLexicons() {
        if (!ensureLoaded()) {
            return null;
        }

        return lexicons;
    }

    /**
     * Returns the first entry whose dictName equals the argument. A null or empty name returns
     * null before any load is attempted.
     */
    public LexiconModel findByDictName(String dictName) {
        if (TextUtils.isEmpty(dictName)) {
            return null;
        }

        if (!ensureLoaded()) {
            return null;
        }

        for (LexiconModel lexicon : lexicons) {
            if (dictName.equals(lexicon.dictName)) {
                return lexicon;
            }
        }

        return null;
    }

    /**
     * Returns the first entry with the given type, or null when none matches or loading fails.
     */
    public LexiconModel findByType(int type) {
        if (!ensureLoaded()) {
            return null;
        }

        LexiconModel lexiconModel = null;

        for (LexiconModel lexicon : lexicons) {
            if (lexicon.type == type) {
                lexiconModel = lexicon;
                break;
            }
        }

        return lexiconModel;
    }

}
