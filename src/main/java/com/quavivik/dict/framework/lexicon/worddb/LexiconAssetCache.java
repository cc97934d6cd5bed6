/*
 * Loads the lexicon_with_uimsg asset into a list of LexiconModel using Gson, and serves lookups
 * over that list from a lazily created singleton. The constructor makes the first load attempt.
 * Every public lookup goes through ensureLexiconsLoaded, which retries the load while the list is
 * still null, so a failed read is tried again on a later call.
 */
package com.quavivik.dict.framework.lexicon.worddb;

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
import java.lang.reflect.Type;
import java.util.List;

public class LexiconAssetCache {
    private static LexiconAssetCache sInstance;
    /**
     * Stays null after an empty, unreadable or unparsable asset. It is volatile so a list assigned
     * in loadLexicons is visible to other threads.
     */
    private volatile List<LexiconModel> mLexicons;

    private LexiconAssetCache() {
        loadLexicons();
    }

    public static LexiconAssetCache getInstance() {
        if (sInstance == null) {
            synchronized (LexiconAssetCache.class) {
                if (sInstance == null) {
                    sInstance = new LexiconAssetCache();
                }
            }
        }
        return sInstance;
    }

    /**
     * 确保词库已经加载完成,保证 mLexicons 内有数据
     *
     * @return mLexicons 是否有数据
     */
    private boolean ensureLexiconsLoaded() {
        // A null list gets one more load attempt here; if it is still null, callers return null
        // instead of iterating.
        if (mLexicons == null) {
            loadLexicons();
            if (mLexicons == null) {
                Logger.error("getDetailByType mLexicons is null...");
                return false;
            }
        }
        return true;
    }

    /**
     * 加载 asset/lexicon_with_uimsg 文件到 mLexicons
     */
    private void loadLexicons() {

        Context context = AppConfig.getInstance().getContext();
        InputStream inputStream = null;
        try {
            // 读取 assets 下的词库数据
            inputStream = context.getResources().getAssets().open("lexicon_with_uimsg");
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer buffer = new StringBuffer();
            String lineStr = null;
            // readLine strips line terminators, so the lines are joined with nothing between them
            // before the whole text is parsed as one JSON document.
            while ((lineStr = reader.readLine()) != null) {
                buffer.append(lineStr);
            }
            String jsonStr = buffer.toString();
            // An empty asset returns before parsing and leaves mLexicons unchanged.
            if (TextUtils.isEmpty(jsonStr)) {
                LogUtils2.logError("", "read asset file(lexicon) error...");
                return;
            }
            Type type = new TypeToken<List<LexiconModel>>() {
            }.getType();
            // 读取 assets 的 lexicons
            mLexicons = (List<LexiconModel>) JsonUtils.fromJson(jsonStr, type);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public List<LexiconModel> getLexicons() {
        if (!ensureLexiconsLoaded()) {
            return null;
        }
        return mLexicons;
    }

    /**
     * 根据辞典支持的语言对查找
     *
     * @param lang     译词语言,不建议传空白字符
     * @param showLang 显示语言,不建议传空白字符
     * @return LexiconModel
     */
    public LexiconModel findByLangPair(String lang, String showLang) {
        // Both codes must be non-empty; if either is missing, the method returns null without
        // loading the asset.
        if (lang == null || showLang == null || TextUtils.isEmpty(lang) || TextUtils.isEmpty(showLang)) {
            return null;
        }
        if (!ensureLexiconsLoaded()) {
            return null;
        }
        // Returns the first entry whose fromLang equals lang and whose toLang equals showLang,
        // compared case-sensitively; no match gives null.
        for (LexiconModel lexicon : mLexicons) {
            if (lang.equals(lexicon.fromLang) && showLang.equals(lexicon.toLang)) {
                return lexicon;
            }
        }
        return null;
    }

    /**
     * 根据分类号查找
     *
     * @param type 词库类型
     * @return LexiconModel
     */
    public LexiconModel findByType(int type) {
        if (!ensureLexiconsLoaded()) {
            return null;
        }
        // Scans in asset order and returns the first entry with this type, so a later duplicate is
        // never reached.
        for (LexiconModel lexiconModel : mLexicons) {
            if (lexiconModel.type == type) {
                return lexiconModel;
            }
        }
        return null;
    }
}
