/*
 * Builds the pronunciation data for one dictionary word from a list of Pronounce records. The
 * result is at most two LocalPronounce rows, each with a label, a phonetic value, an audio URL,
 * extra text and a Japanese tone, plus a primary and a secondary online pronunciation. The public
 * constructors set the scalar fields through the private constructor and then run
 * convertPronounces. For each entry that becomes a row, convertPronounces calls recordAudioUrl and
 * builds an AudioInfo; for Korean lexicons it then calls addKrXingtai. AudioInfo.create finds
 * audio either inside a packed file, through a LexiconPronHelper lookup by a DES hex key of the
 * word and pronunciation, or as a standalone file named by that key.
 */
package com.quavivik.dict.bean;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.quavivik.dict.R;
import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.db.dao.LexiconPronHelper;
import com.quavivik.dict.framework.http.RspModel.DictEntry;
import com.quavivik.dict.framework.http.RspModel.Inflection;
import com.quavivik.dict.framework.http.RspModel.Pronounce;
import com.quavivik.dict.framework.http.RspModel.Tags;
import com.quavivik.dict.framework.http.RspModel.WordEntry;
import com.quavivik.dict.framework.lexicon.LexiconEntry;
import com.quavivik.dict.framework.manager.LocalDictManager;
import com.quavivik.dict.ui.worddetail.model.WordEntryExtKt;
import com.quavivik.dict.utils.LANG_ENUM;
import com.quavivik.dict.utils.LanguageCodes;
import com.quavivik.dict.utils.LogUtils2;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 单词发音类
 */
public class WordPronounce implements Serializable {
    public static final String EXTRA_ROMAJI = "romaji";
    /**
     * Stored as the extra value of the rows that addKrXingtai adds, so those rows can be told
     * apart from phonetic rows.
     */
    public static final String EXTRA_KR_XINGTAI = "krXingtai";

    private static final String TAG = "WordPronounce";

    private static final String SECRET_KEY = "";
    private static final String AUDIO_FILE_EN_US = "";
    private static final String AUDIO_FILE_EN_GB = "";
    private static final String AUDIO_FILE_JP = "";
    private static final String AUDIO_FILE_KR = "";
    private static final String AUDIO_FILE_CN = "";
    private static final String AUDIO_FILE_FR = "";
    private static final String AUDIO_FILE_DE = "";
    private static final String AUDIO_FILE_ES = "";

    private static final String DES_ALGORITHM = "DES";
    private static final String DES_TRANSFORMATION = "DES/CBC/PKCS5Padding";
    /**
     * The key, the IV and the input bytes in encrypt all use this charset, so every lookup key
     * depends on it; on Android the default is UTF-8.
     */
    private static final Charset CHARSET = Charset.defaultCharset();

    /**
     * Values for AudioInfo.mAudioType. create sets ONLINE when a standalone file exists and NONE
     * when only a URL exists. A fresh AudioInfo holds 0, which equals OFFLINE.
     */
    public static final int AUDIO_TYPE_NONE = -1;
    public static final int AUDIO_TYPE_OFFLINE = 0;
    public static final int AUDIO_TYPE_ONLINE = 1;

    /**
     * 具体的单词
     */
    private String mWord;
    /**
     * 音标信息
     */
    private String mPronounce;

    /**
     * 词库类型
     */
    private int mLexType;

    /**
     * 词库存在的发音信息列表
     */
    private List<LocalPronounce> mLocalPronounces = new ArrayList<>();

    /**
     * 值为 美式和英式uk 两个有效地址的类
     */
    private Pronounce mPrimaryPron;
    /**
     * Filled by recordAudioUrl with the second audio-bearing entry, or with the former primary
     * when a type 2 entry replaces a type 1 primary.
     */
    private Pronounce mSecondaryPron;

    /**
     * The word is taken from the entry's headword. The WordEntry is passed on so that, for Korean
     * lexicons, addKrXingtai can read its tags and inflections.
     */
    public WordPronounce(@NonNull WordEntry wordEntry, String pronounce, @NonNull LexiconEntry entry) {
        this(wordEntry.getHeadword(), pronounce, entry.getType());

        List<Pronounce> pronounceList = WordEntryExtKt.extractPronounceList(wordEntry, entry);
        convertPronounces(pronounceList, wordEntry, entry);
    }

    public WordPronounce(@NonNull String word, String pronounce, @NonNull LexiconEntry entry,
            @NonNull List<Pronounce> pronounceList) {
        this(word, pronounce, entry.getType());
        // The WordEntry is null here, so addKrXingtai adds no rows for objects built this way.
        convertPronounces(pronounceList, null, entry);
    }

    /**
     * Sets only the scalar fields; mLocalPronounces starts empty and both Pronounce fields start
     * null.
     */
    private WordPronounce(String word, String pronounce, int lexType) {
        mWord = word;
        mPronounce = pronounce;
        mLexType = lexType;
    }

    /**
     * 转化一个词语对应的各种发音
     */
    private void convertPronounces(List<Pronounce> pronounceList, WordEntry wordEntry, LexiconEntry lexiconEntry) {
        // This default label is the source-language name followed by the target-language name. It
        // is used for the placeholder row, and for any entry whose type sets no label of its own
        // and that comes before any labelled entry.
        String type = lexiconEntry.getFromLanguage().getName() + "" + lexiconEntry.getToLanguage().getName();

        boolean isJapanese = LANG_ENUM.JAPANESE.getShortName().equals(lexiconEntry.getFromShortName());
        boolean isKorean = LANG_ENUM.KOREAN.getShortName().equals(lexiconEntry.getFromShortName());
        // The pronunciation is kept only for Japanese source lexicons; otherwise it is cleared. A
        // null value is also replaced, so AudioInfo keys never contain the text "null" (word +
        // null gives "wordnull").
        if (mPronounce == null || !isJapanese) {
            mPronounce = "";
        }

        if (pronounceList != null && !pronounceList.isEmpty()) {
            LogUtils2.logDebug(TAG, "convertPronounces: " + pronounceList.toString());
            Context context = AppApplication.appContext;

            String extra = "";
            String jpTone = "";
            // Example for a Japanese lexicon with [type 10 value "a", type 8 value "" with a URL].
            // The first entry stores "a" in extra and skips ahead. The second gets the Japanese
            // label; because its value is empty and it has a URL, it takes "a" as its value and
            // extra is cleared, giving one row with value "a".
            for (Pronounce pronounce : pronounceList) {
                // Caps the list at two rows. Entries after the cap are neither shown nor passed to
                // recordAudioUrl.
                if (mLocalPronounces.size() >= 2) {
                    break;
                }

                String val = pronounce.getValue();

                // 未知类型沿用之前的类型名称
                switch (pronounce.getType()) {
                    case 1: // 美式
                        type = context.getString(R.string.word_info_pronounce_us);
                        break;
                    case 2: // 英式
                        type = context.getString(R.string.word_info_pronounce_uk);
                        break;
                    case 8: //读音标识
                    case 9: //读音标识
                        type = context.getString(R.string.word_info_pronounce_jp);
                        break;
                    case 10: // 日语罗马音
                        // Types 10, 11 and 12 never make a row of their own. They only store side
                        // data that the next row picks up, and only when the lexicon's source
                        // language matches.
                        if (isJapanese) {
                            extra = pronounce.getValue();
                        }
                        continue;
                    case 11: // 日语声调
                        if (isJapanese) {
                            jpTone = pronounce.getValue();
                        }
                        continue;
                    case 12: // 韩语词汇之核心词
                        if (isKorean) {
                            extra = pronounce.getValue();
                        }
                        continue;
                    default:
                        break;
                }

                String string = pronounce.getAudioUrl();
                // An entry with neither a value nor an audio URL is dropped. One with audio but no
                // value uses any pending extra as its value, so the extra is not shown twice.
                if (TextUtils.isEmpty(val)) {

                    if (TextUtils.isEmpty(string)) {
                        continue;
                    } else {
                        if (!TextUtils.isEmpty(extra)) {
                            val = extra;
                            extra = "";
                        }
                    }
                }

                // Runs only for entries that pass the checks above, so the primary and secondary
                // audio always come from entries that become rows.
                recordAudioUrl(pronounce);

                boolean hasAudio = !TextUtils.isEmpty(string);
                // Uses the int overload, which picks the audio file from the pronunciation type;
                // the result can be null, and the row keeps it as given.
                WordPronounce.AudioInfo audioInfo =
                        WordPronounce.AudioInfo.create(mWord, mPronounce, pronounce.getType(), hasAudio);
                LocalPronounce local = new LocalPronounce(type, val, string, extra, jpTone, audioInfo);
                // The tone is reset after one row uses it, so a tone never carries over to a later
                // row. extra is reset only at the promotion step above, so an unused extra can
                // reach later rows.
                jpTone = "";

                mLocalPronounces.add(local);
            }
            // Korean form rows are added only after the phonetic rows, and only if fewer than two
            // rows were made.
            if (isKorean) {
                addKrXingtai(wordEntry);
            }
        } else {
            // An empty or null list still yields one placeholder row with the default label and
            // empty text. Its audio is looked up by the language code instead of a pronunciation
            // type, with hasUrl false.
            WordPronounce.AudioInfo audioInfo =
                    WordPronounce.AudioInfo.create(mWord, mPronounce, lexiconEntry.getFromShortName(), false);
            LocalPronounce local = new LocalPronounce(type, "", "", "", "", audioInfo);
            mLocalPronounces.add(local);
        }
    }

    /**
     * Reads dictionary 1 of the entry and adds at most one row from its tags and then at most one
     * from its inflections. Each row uses the first matching item with a non-empty value, and the
     * two-row cap is checked again before each group.
     */
    private void addKrXingtai(WordEntry entry) {
        Context context = AppApplication.appContext;
        if (entry != null) {
            DictEntry dict = entry.getDict(1);
            if (dict == null) {
                return;
            }
            List<Tags> tagsList = dict.getTags();
            List<Inflection> inflections = dict.getInflections();
            if (tagsList != null && !tagsList.isEmpty() && mLocalPronounces.size() < 2) {
                for (Tags tag : tagsList) {
                    if (tag != null && "".equals(tag.getType())) {
                        if (TextUtils.isEmpty(tag.getValue())) {
                            continue;
                        }

                        String type = context.getString(R.string.word_info_pronounce_diffForm);
                        String value = tag.getValue();
                        value = value.matches("") ? value.substring(1, value.length() - 1) : value;
                        WordPronounce.LocalPronounce local =
                                new WordPronounce.LocalPronounce(type, value, "", WordPronounce.EXTRA_KR_XINGTAI, "");
                        mLocalPronounces.add(local);
                        break;
                    }
                }
            }

            if (inflections != null && !inflections.isEmpty() && mLocalPronounces.size() < 2) {
                for (Inflection inflection : inflections) {
                    if (inflection != null && "".equals(inflection.getTypeString())) {
                        if (TextUtils.isEmpty(inflection.getValue())) {
                            continue;
                        }

                        String type = context.getString(R.string.word_info_pronounce_flexForm);
                        String value = inflection.getValue();
                        value = value.matches("") ? value.substring(1, value.length() - 1) : value;
                        WordPronounce.LocalPronounce local =
                                new WordPronounce.LocalPronounce(type, value, "", WordPronounce.EXTRA_KR_XINGTAI, "");
                        mLocalPronounces.add(local);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 记录单词语音
     */
    private void recordAudioUrl(Pronounce pronounce) {
        // Only entries with valid audio and a non-empty URL count. The first becomes primary and
        // the second secondary; any later ones are ignored. Each is stored through apply on a new
        // Pronounce object.
        if (!pronounce.isAudioValid()) {
            return;
        }

        if (!TextUtils.isEmpty(pronounce.getAudioUrl())) {
            if (mPrimaryPron == null) {
                mPrimaryPron = new Pronounce().apply(pronounce);
            } else if (mSecondaryPron == null) {
                // 美式在前时遇到英式，英式作为主发音
                if ((mPrimaryPron.getType() == 1) && (pronounce.getType() == 2)) {
                    mSecondaryPron = new Pronounce().apply(mPrimaryPron);
                    mPrimaryPron = new Pronounce().apply(pronounce);
                } else {
                    mSecondaryPron = new Pronounce().apply(pronounce);
                }
            }
        }
    }

    public int getLexType() {
        return mLexType;
    }

    public List<LocalPronounce> getLocalPronounces() {
        return mLocalPronounces;
    }

    /**
     * Returns an empty string, not null, when no entry had usable audio.
     */
    public String getPrimaryAudio() {
        return mPrimaryPron != null ? mPrimaryPron.getAudioUrl() : "";
    }

    public Pronounce getPrimaryPron() {
        return mPrimaryPron;
    }

    public Pronounce getSecondaryPron() {
        return mSecondaryPron;
    }

    public String getWord() {
        return mWord;
    }

    /**
     * True when any row has a value or an audio URL; a list holding only the placeholder row
     * returns false.
     */
    public boolean hasValidPronounce() {
        for (LocalPronounce pron : mLocalPronounces) {
            if (!TextUtils.isEmpty(pron.getValue()) || !TextUtils.isEmpty(pron.getAudioUrl())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Plain annotation with no members, placed only on the parameter of AudioInfo.setAudioType to
     * mark that it takes one of the AUDIO_TYPE constants.
     */
    @interface AudioType {}

    /**
     * One displayed pronunciation row, with a label, a phonetic value, an audio URL, extra text, a
     * tone and optional local-audio details.
     */
    public static class LocalPronounce implements Serializable {
        /**
         * 发音类型 type 如美式，日式， 核心单词；
         */
        private String mType;

        /**
         * 具体名称，如 雅虎递贴
         */
        private String mValue;
        private String mAudioUrl;
        private String mExtra;
        private String mJpTone;

        private AudioInfo mAudioInfo;

        /**
         * Leaves mAudioInfo null; addKrXingtai uses this form for rows that have no audio.
         */
        public LocalPronounce(String type, String value, String audioUrl, String extra, String jpTone) {
            mType = type;
            mValue = value;
            mAudioUrl = audioUrl;
            mExtra = extra;
            mJpTone = jpTone;
        }

        public LocalPronounce(String type, String value, String audioUrl, String extra, String jpTone,
                AudioInfo audioInfo) {
            mType = type;
            mValue = value;
            mAudioUrl = audioUrl;
            mExtra = extra;
            mJpTone = jpTone;
            mAudioInfo = audioInfo;
        }

        public AudioInfo getAudioInfo() {
            return mAudioInfo;
        }

        public String getAudioUrl() {
            return mAudioUrl;
        }

        public String getExtra() {
            return mExtra;
        }

        public String getJpTone() {
            return mJpTone;
        }

        public String getType() {
            return mType;
        }

        public String getValue() {
            return mValue;
        }

        public void setAudioInfo(AudioInfo audioInfo) {
            this.mAudioInfo = audioInfo;
        }

        public void setAudioUrl(String audioUrl) {
            this.mAudioUrl = audioUrl;
        }

        public void setExtra(String extra) {
            this.mExtra = extra;
        }

        public void setJpTone(String jpTone) {
            this.mJpTone = jpTone;
        }

        public void setType(String type) {
            this.mType = type;
        }

        public void setValue(String value) {
            this.mValue = value;
        }

        @Override
        public String toString() {
            return "LocalPronounce{"
                    + "mType='"
                    + mType
                    + '\''
                    + ", mValue='"
                    + mValue
                    + '\''
                    + ", mAudioUrl='"
                    + mAudioUrl
                    + '\''
                    + ", mExtra='"
                    + mExtra
                    + ""
                    + mJpTone
                    + '\''
                    + ", mAudioInfo="
                    + mAudioInfo
                    + '}';
        }
    }

    /**
     * Where one audio clip lives: a directory and a file name, plus an offset and a length for
     * clips stored inside a packed file.
     */
    public static class AudioInfo implements Serializable {
        /**
         * 音频资源所属目录
         */
        private String mFilePath;
        /**
         * 音频资源所在文件名称
         */
        private String mFileName;
        /**
         * 音频资源在文件中的偏移量
         */
        private long mStart;

        /**
         * 音频资源的长度
         */
        private long mSize;
        /**
         * 音频类型
         */
        private int mAudioType;

        /**
         * Start, size and audio type keep their zero defaults until set, and a type of 0 equals
         * AUDIO_TYPE_OFFLINE.
         */
        public AudioInfo(String filePath, String fileName) {
            mFilePath = filePath;
            mFileName = fileName;
        }

        /**
         * Writes each byte as two uppercase hex digits; for example, {0x0A, 0xFF} gives "0AFF".
         * The & 0xFF stops sign extension, so byte -1 gives "ff" and not "ffffffff".
         */
        private static String byte2Hex(byte[] bytes) {
            StringBuilder builder = new StringBuilder();
            String tem;
            for (byte aByte : bytes) {
                tem = Integer.toHexString(aByte & 0xFF);
                if (tem.length() == 1) {
                    builder.append("0");
                }
                builder.append(tem);
            }
            return builder.toString().toUpperCase();
        }

        /**
         * Returns null when the type has no file name or no key can be made. If a file with that
         * name exists inside pronDir + file, the key is looked up in it, and when that fails with
         * a non-empty pronunciation, a word-only key is tried. Otherwise it looks for a standalone
         * file named by the key. If that file exists the result is typed ONLINE; if not but a URL
         * exists it is typed NONE; if neither, the result is null.
         */
        public static AudioInfo create(String word, String pron, int audioType, boolean hasUrl) {
            String file = getAudioNameByType(audioType);
            String key = encrypt(word + pron);
            if (TextUtils.isEmpty(file) || TextUtils.isEmpty(key)) {
                return null;
            }
            AudioInfo info = null;
            String fullPath = LocalDictManager.pronDir + file;
            File folder = new File(fullPath, file);
            if (folder.exists()) {
                LexiconPronHelper helper = new LexiconPronHelper(fullPath, file);
                info = helper.findAudioInfo(key);
                if (info == null && !TextUtils.isEmpty(pron)) {
                    key = encrypt(word);
                    info = helper.findAudioInfo(key);
                }
            } else {
                folder = new File(fullPath, key);
                if (folder.exists() || hasUrl) {
                    info = new AudioInfo(fullPath, key);
                    info.setAudioType(folder.exists() ? AUDIO_TYPE_ONLINE : AUDIO_TYPE_NONE);
                }
            }
            return info;
        }

        /**
         * Same lookup as the int overload, but the file name comes from a language code; it is
         * used for the placeholder row when no pronunciation list is given.
         */
        public static AudioInfo create(String word, String pron, String langType, boolean hasUrl) {
            String file = getAudioNameByLang(langType);
            String key = encrypt(word + pron);
            if (TextUtils.isEmpty(file) || TextUtils.isEmpty(key)) {
                return null;
            }
            AudioInfo info = null;
            String fullPath = LocalDictManager.pronDir + file;
            File folder = new File(fullPath, file);
            if (folder.exists()) {
                LexiconPronHelper helper = new LexiconPronHelper(fullPath, file);
                info = helper.findAudioInfo(key);
                if (info == null && !TextUtils.isEmpty(pron)) {
                    key = encrypt(word);
                    info = helper.findAudioInfo(key);
                }
            } else {
                folder = new File(fullPath, key);
                if (folder.exists() || hasUrl) {
                    info = new AudioInfo(fullPath, key);
                    info.setAudioType(folder.exists() ? AUDIO_TYPE_ONLINE : AUDIO_TYPE_NONE);
                }
            }
            return info;
        }

        /**
         * DES in CBC mode with PKCS5 padding always yields a multiple of 8 bytes. For example, a
         * 5-byte input pads to 8 bytes and gives a 16-character hex key. Empty input or any
         * exception returns null, which makes create return null.
         */
        private static String encrypt(String value) {
            try {
                if (TextUtils.isEmpty(value)) {
                    return null;
                }
                Cipher cipher = Cipher.getInstance(DES_TRANSFORMATION);
                DESKeySpec desKeySpec = new DESKeySpec("".getBytes(CHARSET));
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES_ALGORITHM);
                SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
                IvParameterSpec iv = new IvParameterSpec("".getBytes(CHARSET));
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
                byte[] cipherBytes = cipher.doFinal(value.getBytes(CHARSET));
                return byte2Hex(cipherBytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        private static String getAudioNameByLang(String language) {
            // An empty code returns before LanguageCodes.fromCode is called.
            if (TextUtils.isEmpty(language)) {
                return "";
            }
            switch (LanguageCodes.fromCode(language)) {
                case ENGLISH:
                    return "";
                case JAPANESE:
                    return "";
                case KOREAN:
                    return "";
                case FRENCH:
                    return "";
                case GERMANY:
                    return "";
                case SPANISH:
                    return "";
                default:
                    return "";
            }
        }

        private static String getAudioNameByType(int audioType) {
            // Maps a pronunciation type to a packed-file name; types 8 and 9 share one name, and
            // unlisted types fall through to the final return.
            switch (audioType) {
                case 1:
                    return "";
                case 2:
                    return "";
                case 4:
                    return "";
                case 5:
                    return "";
                case 6:
                    return "";
                case 7:
                    return "";
                case 8: //读音标识
                case 9: //读音标识
                    return "";
                default:
            }
            return "";
        }

        public int getAudioType() {
            return mAudioType;
        }

        public String getFileName() {
            return mFileName;
        }

        public String getFilePath() {
            return mFilePath;
        }

        public long getSize() {
            return mSize;
        }

        public long getStart() {
            return mStart;
        }

        public void setAudioType(@AudioType int audioType) {
            mAudioType = audioType;
        }

        public void setSize(long size) {
            this.mSize = size;
        }

        public void setStart(long start) {
            this.mStart = start;
        }

        @Override
        public String toString() {
            return "AudioInfo{"
                    + "mFilePath='"
                    + mFilePath
                    + '\''
                    + ", mFileName='"
                    + mFileName
                    + '\''
                    + ", mStart="
                    + mStart
                    + ", mSize="
                    + mSize
                    + ", mAudioType="
                    + mAudioType
                    + '}';
        }
    }

}
