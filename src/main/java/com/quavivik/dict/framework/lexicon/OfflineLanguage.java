/*
 * Groups the download records of one offline language pack, keyed by their "from_to" language
 * pair, and keeps a running total of their unzipped sizes. The download status is fetched from
 * LexiconManager on first use and cached until setStatus replaces it.
 * hasUpdateAndNotProgressingLex combines that status with the status of each record. Packs sort by
 * ascending order.
 */
package com.quavivik.dict.framework.lexicon;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.quavivik.dict.greendaolib.LexiconDownload;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OfflineLanguage implements Serializable,Comparable<OfflineLanguage> {

    public String mLang;

    protected boolean mUpdate = false;

    protected String mName;

    protected int mOrder;

    public String mDictName;

    private int mStatus = -1; //下载包状态，-1表示尚未获取

    protected long unzipTotalSize;  //解压包大小

    /**
     * Keys are fromLang + "_" + toLang, each holding every record added for that pair.
     */
    private HashMap<String, List<LexiconDownload>> mInfoMaps = new HashMap<String, List<LexiconDownload>>();

    /**
     * Goes through the setters and starts the unzip total at zero; addDownload then adds to it.
     */
    public OfflineLanguage(String lang, String name, boolean update, int order, String dictname) {
        setLang(lang);
        setName(name);
        setUpdate(update);
        setOrder(order);
        setDictName(dictname);
        unzipTotalSize=0;
    }

    public void addDownload(LexiconDownload info) {
        // Null records and records that involve neither side of this language are skipped. For
        // language "jp", a record from en to jp is stored under "en_jp".
        if (info != null && (info.getFromLang().equals(getLang()) || info.getToLang().equals(getLang()))) {
            String key = info.getFromLang() + "_" + info.getToLang();
            if (!mInfoMaps.containsKey(key)) {
                mInfoMaps.put(key, new ArrayList<LexiconDownload>());
            }
            // Adds the size on every call, so adding the same record twice counts its size twice.
            unzipTotalSize+=info.getUnzipSize();
            mInfoMaps.get(key).add(info);
        }
    }

    public List<LexiconDownload> getAllDownloads() {
        // Builds a new list each time; the order of the groups follows HashMap iteration and is
        // not defined.
        List<LexiconDownload> result=new ArrayList<LexiconDownload>();
        for (String key : mInfoMaps.keySet()) {
            List<LexiconDownload> infos = mInfoMaps.get(key);
            result.addAll(infos);
        }
        return result;
    }

    public String getDictName() {
        return mDictName;
    }

    public String getDownLoadKey() {
        // Example: language "jp" with dict name "JP" gives "jp_JP".
        return mLang + "_" + mDictName;
    }

    public String getLang() {
        return mLang;
    }

    public String getName() {
        return mName;
    }

    public int getOrder() {
        return mOrder;
    }

    public int getStatus() {
        // -1 means the status has not been fetched yet. If LexiconManager itself returns -1, the
        // next call queries it again.
        if (mStatus == -1) {
            mStatus = LexiconManager.getInstance().getDownloadState(this);
        }
        return mStatus;
    }

    public long getUnzipSize() {
        return unzipTotalSize;
    }

    public boolean hasUpdateAndNotProgressingLex() {
        int status = getStatus();
        // Records are checked only when the pack status is -1, 17 or 11; any other pack status
        // gives false.
        if (status == -1 || status==17 || status==11) {
            List<LexiconDownload> downloads = getAllDownloads();
            int has_update = 0;//状态为0的下载数
            int not_update=0;//其他状态的下载数
            for (LexiconDownload download:downloads){
                if(download.getStatus().intValue()== 0)
                    has_update++;
                else
                    not_update++;
                // Returns true as soon as at least one record has status 0 and at least one has
                // another status. For statuses 0, 0, 5 it returns at the third record. If all
                // records share one kind, it returns false.
                if(has_update>0&&not_update>0)
                    return true;
            }
        }
        return false;
    }

    public boolean isPronOffline() {
        // Treats a pack as having offline pronunciation whenever its dict name is non-empty.
        return !TextUtils.isEmpty(mDictName);
    }

    public boolean isUpdate() {
        return mUpdate;
    }

    public void setDictName(String dictName) {
        mDictName = dictName;
    }

    public void setLang(String lang) {
        mLang = lang;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setOrder(int order) {
        mOrder = order;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public void setUpdate(boolean update) {
        mUpdate = update;
    }

    @Override
    public int compareTo(@NonNull OfflineLanguage another) {
        // Ascending: orders 3 and 8 give -5, so order 3 comes first.
        return this.mOrder - another.mOrder;
    }
}
