/*
 * Imports phoneme data into the user database, first from a bundled asset and then from a remote
 * endpoint. Both sources go through saveFromJson, which turns each phoneme into an element row and
 * its grouped words and phrases into example rows. Each import is gated by the version stored in
 * ReviewConfigHelper: rows are written only when the data's version is strictly newer, and the
 * version is saved after the rows. The local import runs first, so the remote check compares
 * against the asset's version once that version has been stored.
 */
package com.quavivik.dict.framework.manager;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.db.userdb.PhoneMeElementHelper;
import com.quavivik.dict.framework.db.userdb.PhoneMeExampleHelper;
import com.quavivik.dict.framework.db.userdb.ReviewConfigHelper;
import com.quavivik.dict.framework.http.RspModel.PhoneMeDecodeRspModel;
import com.quavivik.dict.framework.http.RspModel.PhoneMeRspModel;
import com.quavivik.dict.framework.http.remote.DictApiRequests;
import com.quavivik.dict.framework.http.remote.PhonemeRemoteApi;
import com.quavivik.dict.utils.CostLogUtil;
import com.quavivik.dict.utils.JsonUtils;
import com.quavivik.dict.utils.LogUtils2;
import com.quavivik.dictuserdblib.PhoneMeElement;
import com.quavivik.dictuserdblib.PhoneMeExample;
import com.quavivik.restvolley.webapi.ResponseCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PhoneMeManager {
    /**
     * Version of the bundled asset. It is compared with the stored version to decide whether the
     * asset still needs importing.
     */
    private static final long LOCAL_DATA_VERSION = 1514878778;

    /**
     * Strictly greater, so data with an equal version is not imported again.
     */
    private static boolean isNewerVersion(long onlineVersion) {
        ReviewConfigHelper reviewConfigHelper = new ReviewConfigHelper();
        long currVersion = reviewConfigHelper.getPhoneMeVerson();
        return onlineVersion > currVersion;
    }

    /**
     * The local import finishes synchronously; the remote fetch completes later, in its callback.
     */
    public static void loadPhoneMeData() {
        loadLocalPhoneMe();
        fetchRemotePhoneMe();
    }

    /**
     * A null or empty parse result writes nothing. Examples get type 1 for group words and 2 for
     * phrases, carry their group name, and link back to their phoneme through its id as a Long.
     * Elements are inserted before examples.
     */
    private static void saveFromJson(String json) {
        List<PhoneMeRspModel.PhoneMeList> phoneMeList = (List<PhoneMeRspModel.PhoneMeList>) JsonUtils.fromJson(json
                , new TypeToken<List<PhoneMeRspModel.PhoneMeList>>() {
                }.getType());

        if (phoneMeList == null || phoneMeList.size() == 0)
            return;

        List<PhoneMeElement> phoneMeElements = new ArrayList<>();
        List<PhoneMeExample> phoneMeExamples = new ArrayList<>();

        for (PhoneMeRspModel.PhoneMeList phoneMe : phoneMeList) {
            phoneMeElements.add(new PhoneMeElement(Long.valueOf(phoneMe.getId()), phoneMe.getName(), phoneMe.getSkills(), phoneMe.getType(), phoneMe.getSort(), phoneMe.getAudioUrl(), 0));
            for (PhoneMeRspModel.PhoneMeGroup phoneMeGroup : phoneMe.getGroup()) {
                PhoneMeExample phoneMeExample;
                for (PhoneMeRspModel.PhoneMeGroupWord phoneMeGroupWord : phoneMeGroup.getWords()) {
                    phoneMeExample = new PhoneMeExample(1, phoneMeGroup.getGroupName()
                            , phoneMeGroupWord.getText(), phoneMeGroupWord.getId(), 0, phoneMeGroupWord.getUrl(), Long.valueOf(phoneMe.getId()));
                    phoneMeExamples.add(phoneMeExample);
                }

                for (PhoneMeRspModel.PhoneMeGroupPhrase phoneMeGroupPhrase : phoneMeGroup.getPhrases()) {
                    phoneMeExample = new PhoneMeExample(2, phoneMeGroup.getGroupName()
                            , phoneMeGroupPhrase.getText(), phoneMeGroupPhrase.getId(), 0, phoneMeGroupPhrase.getUrl(), Long.valueOf(phoneMe.getId()));
                    phoneMeExamples.add(phoneMeExample);
                }
            }
        }

        new PhoneMeElementHelper().insertPhoneMeElements(phoneMeElements);

        new PhoneMeExampleHelper().insertPhoneMeExamples(phoneMeExamples);
    }

    private static void saveVersion(long version) {
        new ReviewConfigHelper().setPhoneMeVerson(version);
    }

    /**
     * The timing label is logged as failed or succeeded in the callback. A failure is logged and
     * reported, and nothing is saved.
     */
    private static void fetchRemotePhoneMe() {
        CostLogUtil.startTiming("EvaluateApi.getPhoneme");

        PhonemeRemoteApi.fetchPhonemeDecode(new ResponseCallback<PhoneMeDecodeRspModel>() {

            @Override
            public void onFail(int statusCode, PhoneMeDecodeRspModel data, Map<String, String> headers, boolean requestFromCache, long cacheTime, String msg) {
                CostLogUtil.logResult("EvaluateApi.getPhoneme", false);
                LogUtils2.logError("PhoneMeManager", "onFail() -> statusCode: " + statusCode + ", message: " + msg);
                LogUtils2.reportMessage("NetFailException");
            }

            @Override
            public void onSuccess(int statusCode, PhoneMeDecodeRspModel data, Map<String, String> headers, boolean requestFromCache, long cacheTime, String msg) {
                CostLogUtil.logResult("EvaluateApi.getPhoneme", true);
                // Requires HTTP 200, a status of 0 in the body and a data payload. The cipher text
                // is decoded and unzipped into JSON only when its version is newer than the stored
                // one. If saving throws, saveVersion is never reached, so the next fetch tries
                // again.
                if (statusCode == HttpURLConnection.HTTP_OK && (data != null && data.getStatus() == 0 && data.getData() != null)) {
                    long versionCode = data.getData().getVersion();
                    if (!isNewerVersion(versionCode)) {
                        return;
                    }

                    String content = data.getData().getCipherText();
                    String json = DictApiRequests.decodeAndUnzip(0, content, true);
                    saveFromJson(json);
                    saveVersion(versionCode);

                } else if (statusCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                    LogUtils2.logError("PhoneMeManager", "have no data change!");
                }
            }
        });
    }

    /**
     * Skipped once the stored version is at least LOCAL_DATA_VERSION. The asset's lines are joined
     * without separators. An empty asset is logged and leaves the version unchanged. IO and JSON
     * syntax errors are printed and swallowed, also without saving the version, so the next call
     * tries the import again.
     */
    private static void loadLocalPhoneMe() {
        if (!isNewerVersion(LOCAL_DATA_VERSION))
            return;

        InputStream in = null;
        try {
            in = AppApplication.appContext.getResources().getAssets().open("local/phone_me");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
            StringBuffer sb = new StringBuffer();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }

            if (TextUtils.isEmpty(sb.toString())) {
                LogUtils2.logError("PhoneMeManager", "read asset file(lexicon) error...");
                return;
            }
            saveFromJson(sb.toString());
            saveVersion(LOCAL_DATA_VERSION);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException x) {
            x.printStackTrace();
        } finally {
            // Closing the asset stream is enough, since the reader only wraps it.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
