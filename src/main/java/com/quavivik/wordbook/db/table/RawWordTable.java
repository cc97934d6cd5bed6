/*
 * Defines the SQLite schema and migrations for the raw_word2 table of saved word entries, and
 * turns its rows back into in-memory models. onCreate builds the table with an eight-column
 * composite primary key and then a separate index on SERVER_RAW_ID; onUpgrade either runs onCreate
 * (old versions 0 to 2) or adds only the columns that versions 3, 4 or 5 lack. onCreateModel reads
 * one cursor row into a DbWordModel, passing the SENTENCE blob through byte2object, which reverses
 * object2byte's JSON-to-UTF-8 encoding of a DbWordSentenceModel list.
 */
package com.quavivik.wordbook.db.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.quavivik.common.util.JsonUtils;
import com.quavivik.wordbook.agent.HJRawWordLang;
import com.quavivik.wordbook.agent.HJWordFromType;
import com.quavivik.wordbook.db.DBHelper;
import com.quavivik.wordbook.utils.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The public column constants let query code elsewhere build SQL against this table; onCreateModel
 * expects a cursor that selects every one of them plus rowid.
 */
public class RawWordTable implements DBHelper.ISQLiteTableHelper {

	public static final String TABLE_NAME = "raw_word2";

	public static final String COLUMN_USER_ID = "USER_ID";
	public static final String COLUMN_BOOK_ROW_ID = "BOOK_ID";
	public static final String COLUMN_WORD_SERVER_ID = "WORD_ID";
	public static final String COLUMN_WORD = "WORD";
	public static final String COLUMN_TRANS = "TRANS";
	public static final String COLUMN_FROMLANG = "FROMLANG";
	public static final String COLUMN_TOLANG = "TOLANG";
	public static final String COLUMN_RELATED_ID = "RELATED_ID";
	public static final String COLUMN_WORD_SENTENCE = "SENTENCE";
	public static final String COLUMN_LEVEL = "LEVEL";
	public static final String COLUMN_WORD_PHONETIC = "PHONETIC";
	public static final String COLUMN_WORD_PHONETIC2 = "PHONETIC2";
	public static final String COLUMN_WORD_PHONETIC3 = "PHONETIC3";
	public static final String COLUMN_WORD_AUDIO = "AUDIO";
	public static final String COLUMN_WORD_PIC = "PIC";
	public static final String COLUMN_LAST_UPDATED_LOCAL = "LAST_MODIFY_TIME";
	public static final String COLUMN_LAST_UPDATED_SERVER = "LAST_SYNC_TIME";
	public static final String COLUMN_STATUS = "STATUS"; // 词条状态，默认为1
	public static final String COLUMN_ADD_WORD_TYPE = "ADD_WORD_TYPE";// 词条来源
	public static final String COLUMN_IS_OLD_WORD = "IS_OLD_WORD";// 是否为老词条，默认为0
	public static final String COLUMN_MNEMONIC_PREFIX = "MNEMONIC_PREFIX";// 记词前缀
	public static final String COLUMN_MNEMONIC_ETYMA = "MNEMONIC_ETYMA";// 记词词根
	public static final String COLUMN_MNEMONIC_SUFFIX = "MNEMONIC_SUFFIX";// 记词后缀
	public static final String COLUMN_MNEMONIC_DESC = "MNEMONIC_DESC";// 记词描述
	public static final String COLUMN_ADD_TIME_LOCAL = "ADD_TIME_LOCAL";// 加词的时间
	public static final String COLUMN_SERVER_RAW_ID = "SERVER_RAW_ID";// server保存的ID

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (");
		stringBuffer.append(COLUMN_USER_ID + " INTEGER NOT NULL,");
		stringBuffer.append(COLUMN_BOOK_ROW_ID + " INTEGER NOT NULL,");
		// WORD_ID is part of the primary key even though it may be NULL.
		stringBuffer.append(COLUMN_WORD_SERVER_ID + " INTEGER,"); // 保存服务端的id
																	// 可以为null
		stringBuffer.append(COLUMN_RELATED_ID + " INTEGER DEFAULT 0 NOT NULL,");
		stringBuffer.append(COLUMN_WORD + " VARCHAR(255) NOT NULL,");
		stringBuffer.append(COLUMN_TRANS + " VARCHAR(1000) NOT NULL,");
		stringBuffer.append(COLUMN_FROMLANG + " VARCHAR(10) NOT NULL,");
		stringBuffer.append(COLUMN_TOLANG + " VARCHAR(10) NOT NULL,");
		// Holds the UTF-8 JSON bytes from object2byte, or NULL when an entry has no sentences.
		stringBuffer.append(COLUMN_WORD_SENTENCE + " BLOB,");
		stringBuffer.append(COLUMN_LEVEL + " INTEGER NOT NULL,");
		stringBuffer.append(COLUMN_WORD_PHONETIC + " VARCHAR(255),");
		stringBuffer.append(COLUMN_WORD_PHONETIC2 + " VARCHAR(255),");
		stringBuffer.append(COLUMN_WORD_PHONETIC3 + " VARCHAR(255),");
		stringBuffer.append(COLUMN_WORD_AUDIO + " VARCHAR(400),");
		stringBuffer.append(COLUMN_WORD_PIC + " VARCHAR(1000),");
		stringBuffer.append(COLUMN_LAST_UPDATED_LOCAL + " DATE,");
		stringBuffer.append(COLUMN_LAST_UPDATED_SERVER + " DATE,");
		// The default of 1 matches DbWordModel's initial mStatus, so a row inserted without STATUS
		// and a freshly built model agree.
		stringBuffer.append(COLUMN_STATUS + " INTEGER(1) DEFAULT 1 NOT NULL,");
		stringBuffer.append(COLUMN_ADD_WORD_TYPE
				+ " INTEGER DEFAULT 0 NOT NULL,");
		stringBuffer.append(COLUMN_IS_OLD_WORD
				+ " INTEGER DEFAULT 0 NOT NULL,");
		stringBuffer
				.append(COLUMN_MNEMONIC_PREFIX + " VARCHAR(255)" + ","); // 记词前缀
		stringBuffer
				.append(COLUMN_MNEMONIC_ETYMA + " VARCHAR(255)" + ","); // 记词词根
		stringBuffer
				.append(COLUMN_MNEMONIC_SUFFIX + " VARCHAR(255)" + ","); // 记词后缀
		stringBuffer.append(COLUMN_MNEMONIC_DESC + " VARCHAR(255)"
				+ ","); // 记词描述
		stringBuffer.append(COLUMN_ADD_TIME_LOCAL + " DATE,");// 加词的时间
		stringBuffer.append(COLUMN_SERVER_RAW_ID + " INTEGER, ");// 服务器新增加的RAW_ID
		// The key spans eight columns, so one word may appear once per user, book, server id,
		// language pair, related id and phonetic; SQLite treats NULLs in such a key as distinct,
		// so rows whose WORD_ID or PHONETIC is NULL never conflict with each other on it.
		stringBuffer
				.append("PRIMARY KEY (USER_ID, BOOK_ID, WORD_ID, WORD, FROMLANG, TOLANG, RELATED_ID, PHONETIC)");
		stringBuffer.append(");");

		db.execSQL(stringBuffer.toString());
		// The index cannot be declared inside CREATE TABLE, so it follows as its own statement;
		// the same statement ends every upgrade path, and IF NOT EXISTS keeps repeats harmless.
		db.execSQL("CREATE INDEX IF NOT EXISTS IDX_RAW_WORD2_"+COLUMN_SERVER_RAW_ID+" ON raw_word2 (\"SERVER_RAW_ID\");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtils.e("DBHelper", "RawWordTable..." + db + "|" + oldVersion + ">" + newVersion);
		// Cases 3, 4 and 5 do not fall through; each repeats every later step itself. For example,
		// oldVersion 4 adds ADD_TIME_LOCAL, copies LAST_MODIFY_TIME into it, adds SERVER_RAW_ID
		// and builds its index. Any oldVersion above 5 matches no case and changes nothing.
		switch (oldVersion) {
		case 0:
		case 1:
		case 2:
			// CREATE TABLE IF NOT EXISTS leaves an existing raw_word2 untouched, so this only
			// builds the table when it is absent.
			onCreate(db);
			return;
		case 3:// 需要增加加词时间和记词字段
			db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD "
					+ COLUMN_MNEMONIC_PREFIX + " VARCHAR(255)" + ";"); // 记词前缀
			db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD "
					+ COLUMN_MNEMONIC_ETYMA + " VARCHAR(255)" + ";"); // 记词词根
			db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD "
					+ COLUMN_MNEMONIC_SUFFIX + " VARCHAR(255)" + ";"); // 记词后缀
			db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD "
					+ COLUMN_MNEMONIC_DESC + " VARCHAR(255)" + ";"); // 记词描述
			db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD "
					+ COLUMN_ADD_TIME_LOCAL + " DATE" + ";"); // 加词的时间
			// Must run after the ALTER that adds ADD_TIME_LOCAL; it gives every existing row an
			// add time, while rows inserted later set their own.
			db.execSQL("UPDATE " + TABLE_NAME + " SET "
					+ COLUMN_ADD_TIME_LOCAL + "=" + COLUMN_LAST_UPDATED_LOCAL); // 默认加词的时间等于最后修改时间
			db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD "
					+ COLUMN_SERVER_RAW_ID + " INTEGER" + ";"); // 服务器新增加的RAW_ID
			db.execSQL("CREATE INDEX IF NOT EXISTS IDX_RAW_WORD2_"+COLUMN_SERVER_RAW_ID+" ON raw_word2 (\"SERVER_RAW_ID\");");
			break;
		case 4:
			db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD "
					+ COLUMN_ADD_TIME_LOCAL + " DATE" + ";"); // 加词的时间
			db.execSQL("UPDATE " + TABLE_NAME + " SET "
					+ COLUMN_ADD_TIME_LOCAL + "=" + COLUMN_LAST_UPDATED_LOCAL); // 默认加词的时间等于最后修改时间
			db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD "
					+ COLUMN_SERVER_RAW_ID + " INTEGER" + ";"); // 服务器新增加的RAW_ID
			db.execSQL("CREATE INDEX IF NOT EXISTS IDX_RAW_WORD2_"+COLUMN_SERVER_RAW_ID+" ON raw_word2 (\"SERVER_RAW_ID\");");
			break;
		case 5:
			db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD "
					+ COLUMN_SERVER_RAW_ID + " INTEGER" + ";"); // 服务器新增加的RAW_ID
			db.execSQL("CREATE INDEX IF NOT EXISTS IDX_RAW_WORD2_"+COLUMN_SERVER_RAW_ID+" ON raw_word2 (\"SERVER_RAW_ID\");");
			break;
		}
	}

	/**
	 * Turns a sentence list into UTF-8 JSON bytes for the SENTENCE blob. A null or empty list
	 * returns null so the column stores NULL rather than an empty array, and any serialization or
	 * encoding exception is printed and also yields null.
	 */
	public static byte[] object2byte(List<DbWordSentenceModel> object) {
		if (object == null || object.size() == 0)
			return null;
		try {
			String json = JsonUtils.toJson(object);
			LogUtils.e("object2byte=>" + json);
			return json.getBytes("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reverses object2byte: a null blob, an empty blob (decoded to an empty string) or JSON that
	 * fails to parse all return null, never an empty list.
	 */
	public static List<DbWordSentenceModel> byte2object(byte[] bytes) {
		if (bytes == null) {
			return null;
		}

		try {
			// Decodes with the platform default charset, which is UTF-8 on Android and so matches
			// the encoding object2byte uses.
			String json = new String(bytes);
			LogUtils.e("byte2object=>" + json);
			if (TextUtils.isEmpty(json))
				return null;
			// The anonymous TypeToken subclass keeps the ArrayList element type at runtime, so the
			// JSON array parses into DbWordSentenceModel objects.
			return JsonUtils.fromJson(json, new TypeToken<ArrayList<DbWordSentenceModel>>() {}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Reads the cursor's current row only and does not move it, so the caller must position it
	 * first; a null cursor gives null. SQLite leaves rowid out of SELECT *, so the query must name
	 * rowid explicitly for the id lookup below to find it.
	 */
	public static DbWordModel onCreateModel(Cursor cursor) {
		if (null == cursor) {
			return null;
		}

		String word = cursor.getString(cursor.getColumnIndex(COLUMN_WORD));
		String symbol = cursor.getString(cursor.getColumnIndex(COLUMN_WORD_PHONETIC));
		String fromLang = cursor.getString(cursor.getColumnIndex(COLUMN_FROMLANG));
		String toLang = cursor.getString(cursor.getColumnIndex(COLUMN_TOLANG));
		long relatedId = cursor.getLong(cursor.getColumnIndex(COLUMN_RELATED_ID));
		int wordType = cursor.getInt(cursor.getColumnIndex(COLUMN_ADD_WORD_TYPE));

		// The constructor normalizes the languages to "other" when HJRawWordLang does not know
		// them, clamps relatedId to at least 0, and uses the XIAOD type if the stored
		// ADD_WORD_TYPE maps to null.
		DbWordModel model = new DbWordModel(fromLang, toLang, word, symbol, HJWordFromType.getEnumType(wordType), relatedId);

		model.setAudio(cursor.getString(cursor.getColumnIndex(COLUMN_WORD_AUDIO)));
		model.setBookId(cursor.getLong(cursor.getColumnIndex(COLUMN_BOOK_ROW_ID)));
		// The row id becomes the model's mId, the local id kept apart from WORD_ID and
		// SERVER_RAW_ID.
		model.setId(cursor.getLong(cursor.getColumnIndex("rowid")));
		model.setLevel(cursor.getInt(cursor.getColumnIndex(COLUMN_LEVEL)));
		model.setModifyTime(cursor.getLong(cursor.getColumnIndex(COLUMN_LAST_UPDATED_LOCAL)));
		model.setSyncTime(cursor.getLong(cursor.getColumnIndex(COLUMN_LAST_UPDATED_SERVER)));
		model.setSymbol2(cursor.getString(cursor.getColumnIndex(COLUMN_WORD_PHONETIC2)));
		model.setSymbol3(cursor.getString(cursor.getColumnIndex(COLUMN_WORD_PHONETIC3)));
		model.setPic(cursor.getString(cursor.getColumnIndex(COLUMN_WORD_PIC)));
		model.setStatus(cursor.getInt(cursor.getColumnIndex(COLUMN_STATUS)));
		model.setTrans(cursor.getString(cursor.getColumnIndex(COLUMN_TRANS)));
		model.setWordServerId(cursor.getLong(cursor.getColumnIndex(COLUMN_WORD_SERVER_ID)));
		model.setIsOldWord(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_OLD_WORD)));
		// A NULL or unparsable blob leaves the model's sentence list null.
		model.setSentences(RawWordTable.byte2object(cursor.getBlob(cursor.getColumnIndex(COLUMN_WORD_SENTENCE))));
		model.setMnemonicSuffix(cursor.getString(cursor.getColumnIndex(COLUMN_MNEMONIC_SUFFIX)));
		model.setMnemonicPrefix(cursor.getString(cursor.getColumnIndex(COLUMN_MNEMONIC_PREFIX)));
		model.setMnemonicEtyma(cursor.getString(cursor.getColumnIndex(COLUMN_MNEMONIC_ETYMA)));
		model.setMnemonicDesc(cursor.getString(cursor.getColumnIndex(COLUMN_MNEMONIC_DESC)));
		model.setAddTime(cursor.getLong(cursor.getColumnIndex(COLUMN_ADD_TIME_LOCAL)));
		model.setServerRawID(cursor.getLong(cursor.getColumnIndex(COLUMN_SERVER_RAW_ID)));

		return model;
	}

	/**
	 * One example sentence with its audio and translation. The SerializedName alternates let Gson
	 * read JSON written with either the plain keys or the m-prefixed keys, while writing always
	 * uses the plain key.
	 */
	public static class DbWordSentenceModel implements Serializable {
		@SerializedName(value = "sentence", alternate = "mSentence")
		private String sentence;
		@SerializedName(value = "audio", alternate = "mAudio")
		private String audio;
		@SerializedName(value = "trans", alternate = "mTrans")
		private String trans;

		public String getSentence() {
			return sentence;
		}

		public void setSentence(String sentence) {
			this.sentence = sentence;
		}

		public String getAudio() {
			return audio;
		}

		public void setAudio(String audio) {
			this.audio = audio;
		}

		public String getTrans() {
			return trans;
		}

		public void setTrans(String trans) {
			this.trans = trans;
		}
	}

	/**
	 * In-memory form of one raw_word2 row. String getters return "" instead of null, language
	 * getters fall back to "other", and the three time fields stay -1 until set.
	 */
	public static class DbWordModel implements Serializable {
		/** 词条在数据库中的ID */
		private long mId;
		/** 词条对应在服务端的ID */
		private long mWordServerId;
		/** 词条对应所属的单词本ID */
		private long mBookId;
		/** 词条对应的单词 */
		private String mWord;
		/** 词条的释义 */
		private String mTrans;
		/** 词条的音标 */
		private String mSymbol;
		/** 词条的发音 */
		private String mAudio;
		/** 词条的图片 */
		private String mPic;
		/** 词条的level */
		private int mLevel;
		/** 词条例句 */
		private List<DbWordSentenceModel> mSentences;
		/** 词条来自哪种语言 */
		private String mFromLang;
		/** 词条释义语言 */
		private String mToLang;
		/** 词条关联ID */
		private long mRelatedId;
		/** 上次被修改的时间 */
		private long mModifyTime = -1;
		/** 上次被同步到服务端的时间 */
		private long mSyncTime = -1;
		/** 词条添加时间 */
		private long mAddTime = -1;
		/** 第二音标 */
		private String mSymbol2;
		/** 第三音标 */
		private String mSymbol3;
		/** 词条状态 */
		private int mStatus = 1;
		/** 词条来源类型 */
		private int mType;
		/** 是否为老词条 */
		private int mIsOldWord = 0;
		/** 前缀 */
		private String mMnemonicPrefix;
		/** 词根 */
		private String mMnemonicEtyma;
		/** 后缀 */
		private String mMnemonicSuffix;
		/** 记词描述 */
		private String mMnemonicDesc;
		/** 词条在服务器上的ID，区别于{@link RawWordTable#COLUMN_WORD_SERVER_ID} */
		private long mServerRawID;

		/**
		 * 
		 * @param fromLang 词条所属语言
		 * @param toLang 词条在释义时使用的解释语言
		 * @param word 词条文字
		 * @param symbol 词条音标
		 * @param type 词条来源类型
		 */
		public DbWordModel(String fromLang, String toLang, String word, String symbol, HJWordFromType type) {
			// Builds an entry with no related entry, i.e. relatedId 0.
			this(fromLang, toLang, word, symbol, type, 0);
		}
		
		public DbWordModel(String fromLang, String toLang, String word, String symbol, HJWordFromType type, long relatedId) {
			mType = HJWordFromType.XIAOD.getType();
			mWord = word;
			// A code for which getLangName returns null is stored as "other"; the same rule
			// applies to toLang on the next line.
			mFromLang = HJRawWordLang.getLangName(fromLang) == null ? "other" : fromLang;
			mToLang = HJRawWordLang.getLangName(toLang) == null ? "other" : toLang;
			// Any non-positive relatedId becomes 0, e.g. -5 gives 0, which matches the RELATED_ID
			// column default.
			mRelatedId = relatedId <= 0 ? 0 : relatedId;
			mSymbol = symbol;
			// A null type falls back to XIAOD; otherwise the enum's integer type is stored, the
			// same value kept in ADD_WORD_TYPE.
			mType = type == null ? HJWordFromType.XIAOD.getType() : type.getType();
		}

		public long getAddTime() {
			return mAddTime;
		}

		public void setAddTime(long addtime) {
			mAddTime = addtime;
		}

		public String getAudio() {
			// Null becomes "", so callers can concatenate or compare without null checks; the
			// other string getters below follow the same rule.
			return mAudio == null ? "" : mAudio;
		}

		public long getBookId() {
			return mBookId;
		}

		public String getFromLang() {
			// Null or empty gives "other", the same fallback the constructor applies to unknown
			// codes.
			return TextUtils.isEmpty(mFromLang) ? "other" : mFromLang;
		}

		public long getId() {
			return mId;
		}

		public int getIsOldWord() {
			return mIsOldWord;
		}

		public int getLevel() {
			return mLevel;
		}

		public String getMnemonicDesc() {
			return mMnemonicDesc == null ? "" : mMnemonicDesc;
		}

		public String getMnemonicEtyma() {
			return mMnemonicEtyma == null ? "" : mMnemonicEtyma;
		}

		public String getMnemonicPrefix() {
			return mMnemonicPrefix == null ? "" : mMnemonicPrefix;
		}

		public String getMnemonicSuffix() {
			return mMnemonicSuffix == null ? "" : mMnemonicSuffix;
		}

		public long getModifyTime() {
			return mModifyTime;
		}

		public String getPic() {
			return mPic == null ? "" : mPic;
		}

		public long getRelatedId() {
			return mRelatedId;
		}

		/**
		 * Unlike the string getters, this may return null, since byte2object and the default field
		 * value both give null when there are no sentences.
		 */
		public List<DbWordSentenceModel> getSentences() {
			return mSentences;
		}

		public long getServerRawID() {
			return mServerRawID;
		}

		public int getStatus() {
			return mStatus;
		}

		public String getSymbol() {
			return mSymbol == null ? "" : mSymbol;
		}

		public String getSymbol2() {
			return mSymbol2 == null ? "" : mSymbol2;
		}

		public String getSymbol3() {
			return mSymbol3 == null ? "" : mSymbol3;
		}

		public long getSyncTime() {
			return mSyncTime;
		}

		public String getToLang() {
			return TextUtils.isEmpty(mToLang) ? "other" : mToLang;
		}

		public String getTrans() {
			return mTrans == null ? "" : mTrans;
		}

		public int getType() {
			return mType;
		}

		public String getWord() {
			return mWord == null ? "" : mWord;
		}

		public long getWordServerId() {
			return mWordServerId;
		}

		public void setAudio(String audio) {
			mAudio = audio;
		}

		public void setBookId(long bookId) {
			mBookId = bookId;
		}

		public void setId(long id) {
			mId = id;
		}

		public void setIsOldWord(int isoldword) {
			mIsOldWord = isoldword;
		}

		public void setLevel(int level) {
			mLevel = level;
		}

		public void setMnemonicDesc(String mnemonicdesc) {
			mMnemonicDesc = mnemonicdesc;
		}

		public void setMnemonicEtyma(String mnemonicetyma) {
			mMnemonicEtyma = mnemonicetyma;
		}

		public void setMnemonicPrefix(String mnemonicprefix) {
			mMnemonicPrefix = mnemonicprefix;
		}

		public void setMnemonicSuffix(String mnemonicsuffix) {
			mMnemonicSuffix = mnemonicsuffix;
		}

		public void setModifyTime(long modifyTime) {
			mModifyTime = modifyTime;
		}

		public void setPic(String pic) {
			mPic = pic;
		}

		public void setSentences(List<DbWordSentenceModel> sentences) {
			mSentences = sentences;
		}

		public void setServerRawID(long rawid) {
			mServerRawID = rawid;
		}

		public void setStatus(int status) {
			mStatus = status;
		}

		public void setSymbol2(String symbol2) {
			mSymbol2 = symbol2;
		}

		public void setSymbol3(String symbol3) {
			mSymbol3 = symbol3;
		}

		public void setSyncTime(long syncTime) {
			mSyncTime = syncTime;
		}

		public void setTrans(String trans) {
			mTrans = trans;
		}

		public void setWordServerId(long wordid) {
			mWordServerId = wordid;
		}
	}
}
