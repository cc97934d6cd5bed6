/*
 * Exposes a static API over the local word-book database: creating, renaming, deleting and picking
 * default books, adding, moving, deleting, sorting and re-levelling words, counting and querying
 * them, and starting account sync. Most async methods convert the user id with
 * UserUtil.userIdChange and wrap the work in a Task. The Task's background step calls BookImpl,
 * WordImpl or SortImpl and returns a result or numeric code, and its foreground step passes that
 * value to the caller's callback. Tasks go to OperationTaskScheduler, while a few counting and
 * language queries use PoolTaskRunner instead. init must run before any method that calls hasInit.
 * The class shares three pieces of static state: the init flag, the book cache used by
 * addWordAuto, and the list of registered sync callbacks.
 */
package com.quavivik.wordbook.agent;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.quavivik.common.concurrent.PoolTaskRunner;
import com.quavivik.common.concurrent.PoolTaskRunner.LegacyPoolTask;
import com.quavivik.framework.app.AppConfig;
import com.quavivik.wordbook.agent.callback.IAddBookCallback;
import com.quavivik.wordbook.agent.callback.IAddWordAutoCallback;
import com.quavivik.wordbook.agent.callback.IAddWordCallback;
import com.quavivik.wordbook.agent.callback.IDefaultBookCallback;
import com.quavivik.wordbook.agent.callback.IDeleteBookCallback;
import com.quavivik.wordbook.agent.callback.IDeleteWordCallback;
import com.quavivik.wordbook.agent.callback.IIsAddWordCallback;
import com.quavivik.wordbook.agent.callback.ILoadBookCallback;
import com.quavivik.wordbook.agent.callback.ILoadRandomWordCallback;
import com.quavivik.wordbook.agent.callback.ILoadWordCountCallback;
import com.quavivik.wordbook.agent.callback.ILoadWordLangsCallback;
import com.quavivik.wordbook.agent.callback.ILoadWordListCallback;
import com.quavivik.wordbook.agent.callback.IModifyBookNameCallback;
import com.quavivik.wordbook.agent.callback.IModifyWordLevelCallback;
import com.quavivik.wordbook.agent.callback.IMoveWordCallback;
import com.quavivik.wordbook.agent.callback.ISortCallback;
import com.quavivik.wordbook.agent.callback.ISyncWordCallback;
import com.quavivik.wordbook.agent.callback.ITransferDataCallback;
import com.quavivik.wordbook.db.DBOperationController;
import com.quavivik.wordbook.db.impl.AccountDataMoveImpl;
import com.quavivik.wordbook.db.impl.BookImpl;
import com.quavivik.wordbook.db.impl.ImplUtils.DeleteArgs;
import com.quavivik.wordbook.db.impl.SortImpl;
import com.quavivik.wordbook.db.impl.WordImpl;
import com.quavivik.wordbook.db.table.RawBookTable.DbBookModel;
import com.quavivik.wordbook.db.table.RawWordTable.DbWordModel;
import com.quavivik.wordbook.db.table.WordSortTable.DbWordSortModel;
import com.quavivik.wordbook.logic.sync.SyncContainer;
import com.quavivik.wordbook.logic.sync.SyncInfo;
import com.quavivik.wordbook.logic.sync.SyncQueueManager;
import com.quavivik.wordbook.logic.sync.SyncUtils;
import com.quavivik.wordbook.task.OperationTaskScheduler;
import com.quavivik.wordbook.task.OperationTaskScheduler.Task;
import com.quavivik.wordbook.utils.LogUtils;
import com.quavivik.wordbook.utils.TimeUtil;
import com.quavivik.wordbook.utils.UserUtil;

import app.preference.PreferenceStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 功能列表: 1.单词本编辑(新增、删除、修改名称) 4.单词查询三大维度(掌握度Level、单词本、语言) 5.排序(移动) 6.同步
 */
public class HJKitWordBookAgent
{

	/**
	 * Registry of sync listeners, shared across the process; rigisterSyncCallback adds only
	 * non-null entries that are not already present, and unrigisterSyncCallback removes them.
	 */
	public static List<ISyncWordCallback> mSyncWordCallBacks = new ArrayList<ISyncWordCallback>();

	/**
	 * Book list with word counts, shared by all addWordAuto calls. It is reloaded when null, empty
	 * or loaded for another user; isResetLocalCache drops it so the next task reloads it.
	 */
	private static List<DbBookModel> mLastBookWordInfoCache = null;

	/**
	 * User id that mLastBookWordInfoCache was loaded for; addWordAuto compares it with the
	 * converted user id and reloads the cache on a mismatch, so one user's books are never reused
	 * for another.
	 */
	private static long mLastBookWordInfoUserId;

	// 当提供智能添加入默认单词本时的排序规则
	private static Comparator<DbBookModel> mAddWordBookOrder = new Comparator<DbBookModel>()
	{
		// Orders candidate books for addWordAuto so the first element is the target. A book at or
		// over its limit sorts after one with room. Otherwise a default book comes first, and
		// otherwise the newer createTime comes first. Example: A (default, 50/50 words) and B (not
		// default, 3/100): A is full and B is not, so the first branch returns 1 and B wins even
		// though A is the default.
		@Override
		public int compare(DbBookModel t1, DbBookModel t2)
		{
			// A "full" book is one whose word count has reached or passed its max; with room
			// checked both ways, the two capacity branches are symmetric.
			if (t1.getWordCount() >= t1.getMaxNumber() && t2.getWordCount() < t2.getMaxNumber())
			{
				return 1;
			}
			else if (t2.getWordCount() >= t2.getMaxNumber() && t1.getWordCount() < t1.getMaxNumber())
			{
				return -1;
			}
			else if (t1.getDefault() == 1)
			{
				// Reached only when both books are full or both have room; t1 being the default
				// puts it first.
				return -1;
			}
			else if (t2.getDefault() == 1)
			{
				return 1;
			}
			else if (t1.getCreateTime() > t2.getCreateTime())
			{
				// Larger createTime means created later, so newer books sort ahead of older ones.
				return -1;
			}
			else if (t1.getCreateTime() < t2.getCreateTime())
			{
				return 1;
			}
			else
			{
				// Equal creation times and no default book involved leave the relative order to
				// Collections.sort, which is stable.
				return 0;
			}
		}
	};

	/**
	 * Set only at the end of init; hasInit throws while it is false, so a failure inside init
	 * leaves the agent unusable rather than half-initialised.
	 */
	private static boolean sIsInit;

	/**
	 * 将原有用户数据中转移到新增用户中
	 * 
	 * @param accountId
	 *            原有帐号id
	 * @param newAccountId
	 *            新增帐号id
	 * @param callback
	 */
	public static void accountTransferData(long accountId, long newAccountId, final ITransferDataCallback callback)
	{
		// The callback is required here because it is the only way the caller learns whether the
		// move succeeded; the check runs before any work is scheduled.
		if (callback == null)
		{
			throw new NullPointerException("callback must be not null");
		}
		// Both ids are converted on the calling thread and captured in the array, so the
		// background step reads ids rather than its parameter.
		accountId = UserUtil.userIdChange(accountId);
		newAccountId = UserUtil.userIdChange(newAccountId);
		final Long[] ids = { accountId, newAccountId };
		Task<Long[], Boolean> task = new Task<Long[], Boolean>(ids)
		{
			@Override
			protected Boolean onDoInBackground(Long[] b)
			{
				// AccountDataMoveImpl.accountDataMove returns a Boolean, which becomes the
				// argument of onPostExecuteForeground.
				return AccountDataMoveImpl.accountDataMove(ids[0], ids[1]);
			}

			@Override
			protected void onPostExecuteForeground(Boolean success)
			{
				// The callback receives the converted ids, not the ones the caller passed in, so
				// callers should not compare them against their originals if userIdChange alters
				// them.
				callback.transferDataCallback(ids[0], ids[1], success);
			}

		};
		OperationTaskScheduler.execute(task);
	}

	/**
	 * 添加一本新单词进入指定单词本，最大限额的处理 报错码为-978；添加失败为-979；单词本不存在为-977；传递的单词对象为空：报错码为-999；
	 * 
	 * @param word
	 *            单词对象
	 * @param bookId
	 *            添加入的单词本id
	 * @param callback
	 *            添加回调
	 */
	public static void addWord(DbWordModel word, long bookId, long userId,
			final IAddWordCallback<DbWordModel> callback)
	{
		// The single-word form always checks the book's max limit; use the five-argument overload
		// with false to skip the check.
		addWord(word, bookId, userId, callback, true);
	}

	/**
	 * @param word
	 *            单词对象
	 * @param bookId
	 *            添加入的单词本id
	 * @param callback
	 *            添加回调
	 * @param isCheckMax
	 *            是否检查是否达到最大数量限制，true为检查，false为不检查;检查报错码为-978；添加失败为-979；传递的单词对象为空：报错码为-999；
	 */
	public static void addWord(DbWordModel word, long bookId, long userId,
			final IAddWordCallback<DbWordModel> callback, boolean isCheckMax)
	{
		// A null word is answered at once with -999 on the calling thread, without hasInit and
		// without scheduling a task.
		if (word == null)
		{
			if (callback != null)
			{
				callback.onAddWordCallback(null, null, -999);
			}
			return;
		}
		// Adding one word reuses the list path: the word is wrapped in a one-element list, and the
		// adapter below unwraps the first element of each result list for the single-word
		// callback.
		List<DbWordModel> list = new ArrayList<DbWordModel>();
		list.add(word);
		IAddWordCallback<List<DbWordModel>> tempCallback = new IAddWordCallback<List<DbWordModel>>()
		{

			@Override
			public void onAddWordCallback(List<DbWordModel> listWords, List<DbWordModel> sameWords, int code)
			{
				if (callback != null)
				{
					DbWordModel word = null;
					// Either result list may be null or empty (for example on -977 or -978), in
					// which case the caller receives null for that argument.
					if (listWords != null && listWords.size() > 0)
					{
						word = listWords.get(0);
					}
					DbWordModel sameWord = null;
					if (sameWords != null && sameWords.size() > 0)
					{
						sameWord = sameWords.get(0);
					}
					callback.onAddWordCallback(word, sameWord, code);
				}
			}
		};
		addWordList(list, bookId, userId, tempCallback, isCheckMax);
	}

	/**
	 * 添加一本新单词进入用户的另一本单词本，超出最大限额的报错码为-998；单词本不存在为-997；移动失败为-996；传递的单词对象为空或toBookId不大于0：报错码为-999；
	 * 
	 * @param newWord
	 *            单词对象
	 * @param toBookId
	 *            添加入的单词本id
	 * @param bookId
	 * @param callback
	 *            添加回调
	 */
	public static void addWord2TheOtherBook(final DbWordModel newWord, final long toBookId, final long bookId,
			long userId, final IMoveWordCallback<DbWordModel> callback)
	{
		// Both books must exist, and the target is checked for room for exactly one more word
		// before WordImpl.moveWords is called with its extra true flag.
		hasInit();
		// Throws instead of failing silently, because every outcome of this method is reported
		// only through the callback.
		if (callback == null)
		{
			throw new NullPointerException("moveWord2TheOtherBook callback must be not null");
		}
		// A null word or a non-positive target id is rejected on the calling thread with -999,
		// before the user id is converted.
		if (newWord == null || toBookId <= 0)
		{
			callback.onMoveWordCallback(bookId, toBookId, -999);
			return;
		}
		userId = UserUtil.userIdChange(userId);
		Task<Long, Integer> task = new Task<Long, Integer>(userId)
		{
			@Override
			protected Integer onDoInBackground(Long b)
			{
				int code = 0;
				// Both books are looked up by row id only, without the user id; if either is
				// missing, the code is -997.
				DbBookModel toBook = BookImpl.getBookWithRowId(toBookId);
				DbBookModel todayBook = BookImpl.getBookWithRowId(bookId);

				if (toBook == null || todayBook == null)
				{
					code = -997;
					return code;
				}
				// Counts only undeleted words of the target book. Example: max 100 with 100
				// undeleted words gives 100 + 1 > 100, so the result is -998 and nothing is moved.
				int currentBookWords = WordImpl.getCountWord(b, null, null, DeleteArgs.WHEREARGS_UNDELETE,
						toBookId);

				if (currentBookWords + 1 > toBook.getMaxNumber())
				{
					code = -998;
					return code;
				}
				// The code stays 0 unless moveWords reports failure, in which case it becomes
				// -996.
				boolean success = WordImpl.moveWords(newWord, toBookId, bookId, b, true);
				if (!success)
				{
					code = -996;
				}
				return code;
			}

			@Override
			protected void onPostExecuteForeground(Integer code)
			{
				callback.onMoveWordCallback(bookId, toBookId, code);
			}
		};
		OperationTaskScheduler.execute(task);
	}

	/**
	 * 智能加入单词到单词本（优先默认单词本），单词本信息缓存在内存中；
	 * 
	 * @param word
	 * @param userId
	 * @param callBack
	 *            回调为加入的单词对象、单词本列表和结果码；
	 * @param isResetLocalCache
	 *            是否重置本地缓存
	 */
	public static void addWordAuto(DbWordModel word, long userId,
			final IAddWordAutoCallback<DbWordModel, List<DbBookModel>> callBack, boolean isResetLocalCache)
	{
		// hasInit runs before the null-word check here, unlike addWord, so an uninitialised agent
		// throws even for a null word.
		hasInit();
		if (word == null)
		{
			if (callBack != null)
			{
				callBack.onAddWordAutoCallback(null, null, -999);
			}
			return;
		}
		final long userIdNew = UserUtil.userIdChange(userId);
		if (isResetLocalCache)
		{
			// The reset takes the same class lock that the background step holds, so it cannot
			// clear the cache in the middle of another addWordAuto task's sort-and-insert.
			synchronized (HJKitWordBookAgent.class)
			{
				mLastBookWordInfoCache = null;
			}
		}
		final DbWordModel wordFinal = word;

		Task<Long, Object[]> task = new Task<Long, Object[]>(userIdNew)
		{
			@Override
			protected Object[] onDoInBackground(Long b)
			{
				// The whole reload, sort, capacity check and insert runs under the class lock, so
				// concurrent addWordAuto tasks see and sort the shared list one at a time.
				synchronized (HJKitWordBookAgent.class)
				{
				if (mLastBookWordInfoCache == null || mLastBookWordInfoCache.size() == 0
						|| mLastBookWordInfoUserId != b)
				{
					// The cache is reloaded with undeleted words counted per book; the result may
					// be null or empty, which the check below maps to -977.
					mLastBookWordInfoCache = BookImpl.getBookAndWordCount(b, DeleteArgs.WHEREARGS_UNDELETE);
					mLastBookWordInfoUserId = b;
				}
				// The cached list is sorted in place with mAddWordBookOrder, so index 0 is the
				// preferred book and the list handed to the callback is this same shared object in
				// that order.
				Collections.sort(mLastBookWordInfoCache, mAddWordBookOrder);
				Object[] objects = new Object[3];
				objects[0] = wordFinal;
				objects[1] = mLastBookWordInfoCache;
				// Pre-set to -979 (add failed); it is overwritten by -977, -978 or the insert
				// result.
				objects[2] = -979;
				if (mLastBookWordInfoCache == null || mLastBookWordInfoCache.size() == 0)
				{
					objects[2] = -977;
				}
				else
				{
					DbBookModel model = mLastBookWordInfoCache.get(0);
					// 添加入排序后的第一本单词本（优先默认单词本）
					if (model.getWordCount() + 1 > model.getMaxNumber())
					{
						objects[2] = -978;
					}
					else
					{
						DbBookModel bookModel = mLastBookWordInfoCache.get(0);
						// replaceWord writes into the chosen book by id; a true result maps to 0
						// and a false result to -979.
						boolean success = WordImpl.replaceWord(wordFinal, b, bookModel.getId());
						int code = success ? 0 : -979;
						objects[2] = code;
					}
				}
				return objects;
				}
			}

			@Override
			protected void onPostExecuteForeground(Object[] objects)
			{
				if (callBack != null)
				{
					// The unchecked casts rely on the fixed layout set above: word at index 0,
					// book list at index 1 and Integer code at index 2.
					callBack.onAddWordAutoCallback((DbWordModel) objects[0], (List<DbBookModel>) objects[1],
							(Integer) objects[2]);
				}
			}
		};
		OperationTaskScheduler.execute(task);
	}

	/**
	 * 增加单词本，成功为返回添加成功的单词本模型，失败为null;
	 * 
	 * @param name
	 *            单词本名称
	 * @param userId
	 *            用户id
	 */
	public static void addWordBook(final String name, long userId, long sharedNbId, final IAddBookCallback callback)
	{
		// An empty or null name is answered at once with -999 and a null book, without touching
		// the database.
		hasInit();
		if (TextUtils.isEmpty(name))
		{
			if (callback != null)
			{
				callback.addBookCallback(null, -999);
			}
			return;
		}
		userId = UserUtil.userIdChange(userId);
		Task<Long, Object[]> task = new Task<Long, Object[]>(userId)
		{

			@Override
			protected Object[] onDoInBackground(Long b)
			{
				// objs holds the resulting book at index 0 and the code at index 1; it starts as
				// (null, -939), which means add failed.
				Object[] objs = new Object[2];
				objs[0] = null;
				objs[1] = -939;
				// The lookup by name uses WHEREARGS_ALL, so it also finds books flagged as
				// deleted, and duplicates are detected against those too.
				DbBookModel temp = BookImpl.isAddBook(name, b, DeleteArgs.WHEREARGS_ALL);
				if (temp != null)
				{
					objs[0] = temp;
					// A book with this name that is not flagged deleted is returned with -938 and
					// no change is made; this code also stays if restoring a flagged book fails.
					objs[1] = -938;
					if (temp.isDelete())
					{
						// A delete flag of 1 marks a live book (isDelete() means 0), so this restores it.
						temp.setDelete(1);
						// The restore succeeds only if updateBook reports more than 0; the code
						// then becomes 0 and the restored model is returned.
						long result = BookImpl.updateBook(temp, b, temp.getId());
						if (result > 0)
						{
							objs[0] = temp;
							objs[1] = 0;
						}
					}
				}
				else
				{
					// Only the name and the shared notebook id are set here; the stored row is
					// then re-read so the callback gets the values the database assigned.
					DbBookModel model = new DbBookModel(name);
					model.setSharedNotebookId(sharedNbId);
					long id = BookImpl.addBook(model, b);
					if (id > 0)
					{
						model = BookImpl.getBookWithRowId(id);
						objs[0] = model;
						objs[1] = 0;
						// A positive insert id whose row cannot be re-read still counts as a
						// failure (-939), but the null model is returned with it.
						if (model == null)
						{
							objs[1] = -939;
						}
					}
					else
					{
						objs[1] = -939;
					}
				}
				return objs;
			}

			@Override
			protected void onPostExecuteForeground(Object[] objs)
			{
				if (callback != null)
				{
					// Guards against a null result array by falling back to a null book and -939.
					callback.addBookCallback(objs != null ? (DbBookModel) objs[0] : null,
							objs != null ? (Integer) objs[1] : -939);
				}
			}
		};
		OperationTaskScheduler.execute(task);

	}

	/**
	 * 增加单词本
	 * 
	 * @param name
	 *            单词本名称
	 * @param userId
	 *            用户id
	 */
	public static void addWordBook(String name, long userId, IAddBookCallback callback)
	{
		// A shared notebook id of 0 is used when the caller supplies none.
		addWordBook(name, userId, 0L, callback);
	}

	/**
	 * 增加单词列表到指定单词本；列表为空报错码为-999，单词本不存在为-977，超出最大数量为-978，添加失败为-979；
	 * 
	 * @param list
	 *            单词列表
	 * @param bookId
	 *            加入的单词本id
	 * @param isCheckMax
	 *            是否需要检查最大数量限制，true为需要，false为不需要
	 * @param callback
	 */
	public static void addWordList(List<DbWordModel> list, final long bookId, long userId,
			final IAddWordCallback<List<DbWordModel>> callback, final boolean isCheckMax)
	{
		// A null or empty list is answered at once with -999 on the calling thread; no task is
		// scheduled.
		hasInit();
		if (list == null || list.size() == 0)
		{
			if (callback != null)
			{
				callback.onAddWordCallback(null, null, -999);
			}
			return;
		}
		userId = UserUtil.userIdChange(userId);
		final List<DbWordModel> listFinal = list;
		Task<Long, Object[]> task = new Task<Long, Object[]>(userId)
		{
			@Override
			protected Object[] onDoInBackground(Long b)
			{
				// objs holds the added words at index 0, the second list from replaceWords at
				// index 1 and the code at index 2. Index 1 starts as the input list, so on -977,
				// -978 or a null replaceWords result the callback's second argument is the list
				// the caller passed in.
				Object[] objs = new Object[3];
				objs[0] = null;
				objs[1] = listFinal;
				objs[2] = -979;
				// The book is looked up by row id only; if it is missing, the code is -977
				// whatever the flag says.
				DbBookModel book = BookImpl.getBookWithRowId(bookId);
				if (book == null)
				{
					objs[2] = -977;
				}
				else if (isCheckMax
						&& WordImpl.getCountWord(b, null, null, DeleteArgs.WHEREARGS_UNDELETE, bookId)
								+ listFinal.size() > book.getMaxNumber())
				{
					objs[2] = -978;
				}
				else
				{
					// replaceWords returns a two-element array: the words it added and a second
					// list that is passed to the callback as the "same words" argument.
					Object[] temps = WordImpl.replaceWords(listFinal, b, bookId);
					if (temps != null)
					{
						objs[0] = temps[0];
						objs[1] = temps[1];
						// Success requires at least one word to have been added; if every word
						// ends up only in the second list, the code is -979.
						objs[2] = ((List<DbWordModel>) objs[0]).size() > 0 ? 0 : -979;
					}
				}
				return objs;
			}

			@Override
			protected void onPostExecuteForeground(Object[] objs)
			{
				if (callback != null)
				{
					callback.onAddWordCallback((List<DbWordModel>) objs[0], (List<DbWordModel>) objs[1],
							(Integer) objs[2]);
				}
			}
		};
		OperationTaskScheduler.execute(task);
	}

	/**
	 * 添加单词列表到指定单词本，不检查最大数量限制
	 * 
	 * @param list
	 * @param bookId
	 * @param callback
	 */
	public static void addWordList(List<DbWordModel> list, final long bookId, long userId,
			final IAddWordCallback<List<DbWordModel>> callback)
	{
		// This overload does not check the limit, unlike the single-word addWord, which checks by
		// default.
		addWordList(list, bookId, userId, callback, false);
	}

	private static void checkInitOrReplaceUnclassified()
	{
		// The user id here is fixed at 0, so the preference key and the unclassified-book
		// replacement always refer to that id, not to a logged-in account.
		int userId = 0;

		final String KEY_HAS_INIT_UNCLASSIFIED = String.format("KEY_HAS_INIT_UNCLASSIFIED_%s", userId);
		// The flag makes the replacement run only once: after replaceUnclassifiedBook completes it
		// is stored as true, and later init calls skip the work.
		boolean hasInitUnclassfied = PreferenceStore.getBooleanOrDefault(KEY_HAS_INIT_UNCLASSIFIED, false);
		if (!hasInitUnclassfied)
		{
			BookImpl.replaceUnclassifiedBook(userId);
			PreferenceStore.putBoolean(KEY_HAS_INIT_UNCLASSIFIED, true);
		}
	}

	public static List<String> checkLangWithTest(List<String> langList, List<HJRawWordLevel> filterRankList,
			int count, long userId)
	{
		// Returns whatever WordImpl.wordHavingCount gives for the language and level filters and
		// count; the deprecated getRandomWords treats a non-empty result as permission to pick
		// words.
		hasInit();
		return WordImpl.wordHavingCount(langList, filterRankList, count, userId);
	}

	public static void deleteWord(final DbWordModel word, long userId,
			final IDeleteWordCallback<DbWordModel> callback)
	{
		// A null word is answered with -999 before any init check; otherwise the word is wrapped
		// in a list and passed to deleteWordList.
		if (word == null)
		{
			if (callback != null)
			{
				callback.onDeleteWordCallback(word, -999);
			}
			return;
		}
		List<DbWordModel> list = new ArrayList<DbWordModel>();
		list.add(word);
		IDeleteWordCallback<List<DbWordModel>> tempCallback = new IDeleteWordCallback<List<DbWordModel>>()
		{

			@Override
			public void onDeleteWordCallback(List<DbWordModel> t, int code)
			{
				if (callback != null)
				{
					// The adapter ignores the list it receives and reports the caller's original
					// word with the code from deleteWordList.
					callback.onDeleteWordCallback(word, code);
				}
			}
		};
		deleteWordList(list, userId, tempCallback);
	}

	/**
	 * 删除单词本，-908为单词本不存在，-909为当前操作失败;
	 * 
	 * @param bookId
	 * @param callback
	 */
	public static void deleteWordBook(final long bookId, final IDeleteBookCallback callback)
	{
		// The book id is not paired with a user id: the task parameter is null, and the book's own
		// userId decides the delete mode.
		hasInit();
		Task<Object, Integer> task = new Task<Object, Integer>(null)
		{
			@Override
			protected Integer onDoInBackground(Object b)
			{
				DbBookModel model = BookImpl.getBookWithRowId(bookId);
				if (model == null)
				{
					// -908 means the row id does not exist.
					return -908;
				}
				long result = 0;
				// userId为-1时直接删除，否则只更新删除状态
				if (model.getUserId() == -1L)
				{
					result = BookImpl.removeBookById(bookId, model.getUserId());
				}
				else
				{
					result = BookImpl.updateBookStatusWithId(bookId, true);
				}
				// Either path counts as success only if it affected more than 0 rows; otherwise
				// the code is -909.
				int code = result > 0 ? 0 : -909;
				return code;
			}

			@Override
			protected void onPostExecuteForeground(Integer code)
			{
				if (callback != null)
				{
					callback.deleteBookCallback(bookId, code);
				}
			}
		};
		OperationTaskScheduler.execute(task);
	}

	public static void deleteWordIfEmpty(long userId)
	{
		hasInit();
		userId = UserUtil.userIdChange(userId);

		Task<Long, Integer> task = new Task<Long, Integer>(userId)
		{
			@Override
			protected Integer onDoInBackground(Long b)
			{
				// The work is fire-and-forget: WordImpl.removeWordsIfEmpty runs for the converted
				// user, the task returns null and the empty foreground step reports nothing.
				WordImpl.removeWordsIfEmpty(b);
				return null;
			}

			@Override
			protected void onPostExecuteForeground(Integer t)
			{

			}

		};
		OperationTaskScheduler.execute(task);
	}

	/**
	 * 删除单词，当登陆是只是状态切换，未登录删除是真实删除；-959为当前操作失败；-999传递参数为空
	 * 
	 * @param wordList
	 *            要删除的单词，id不大于0时按单词内容查找
	 * @param callback
	 */
	public static void deleteWordList(final List<DbWordModel> wordList, long userId,
			final IDeleteWordCallback<List<DbWordModel>> callback)
	{
		// A null or empty list is answered with -999 and a null list before the user id is
		// converted.
		hasInit();
		if (wordList == null || wordList.size() == 0)
		{
			if (callback != null)
			{
				callback.onDeleteWordCallback(null, -999);
			}
			return;
		}
		userId = UserUtil.userIdChange(userId);
		Task<Long, Integer> task = new Task<Long, Integer>(userId)
		{
			@Override
			protected Integer onDoInBackground(Long b)
			{
				// Collects distinct word ids to delete; contains() keeps duplicates out when the
				// same word appears twice or a content lookup finds an id already listed.
				List<Long> noteidList = new ArrayList<Long>();
				List<DbWordModel> list = null;
				for (DbWordModel word : wordList)
				{
					// Null entries are skipped rather than rejected, so a list of only nulls ends
					// with no ids and -959.
					if (word == null)
					{
						continue;
					}
					if (word.getId() > 0)
					{
						if (!noteidList.contains(word.getId()))
						{
							noteidList.add(word.getId());
						}
					}
					else
					{
						// A word without a positive id is resolved by content within its own book,
						// with relation id 0, and every match is deleted.
						list = WordImpl.isAddWithNewAndOldRules(word, b, word.getBookId(), 0);
						if (list != null && list.size() > 0)
						{
							for (DbWordModel temp: list)
							{
								if (!noteidList.contains(temp.getId()))
								{
									noteidList.add(temp.getId());
								}
							}
						}
					}
				}
				int code = 0;
				if (noteidList.size() > 0)
				{
					boolean success = false;
					// Logged-in users get a status update that keeps the rows, while a user who is
					// not logged in has the rows removed by id.
					if (UserUtil.userIdIsLogin(b))
					{
						success = WordImpl.updateWordStatus(noteidList, b);
					}
					else
					{
						success = WordImpl.removeWordsById(noteidList, b);
					}
					code = success ? 0 : -959;
				}else
				{
					// If no id could be resolved, nothing is deleted and the code is -959, the
					// same as a database failure.
					code = -959;
				}
				return code;
			}

			@Override
			protected void onPostExecuteForeground(Integer code)
			{
				if (callback != null)
				{
					// The callback receives the caller's original list, including any null
					// entries, not the resolved ids.
					callback.onDeleteWordCallback(wordList, code);
				}

			}
		};
		OperationTaskScheduler.execute(task);

	}

	/**
	 * 强制同步某个帐号的单词
	 * 
	 * @param token
	 */
	public static void forceSyncServerRawID(Context context, long userId, String token, ISyncWordCallback callback)
	{
		// Requires a non-null callback, because the wrapper below calls it without a check once
		// the sync reports.
		hasInit();
		final long userIdNews = UserUtil.userIdChange(userId);
		// The stored sync value is read with the unconverted user id and then overwritten with 1
		// before the sync starts; the wrapper puts the old value back afterwards.
		final long lastSync = SyncUtils.getSync(userId);
		final ISyncWordCallback callbackFinal = callback;
		SyncUtils.putSync(userId, 1);
		// Called before the sync starts, with the unconverted user id.
		WordImpl.clearLastModifyTimeifServerRawWordisNull(userId);
		ISyncWordCallback temp = new ISyncWordCallback()
		{

			@Override
			public void syncWordCallback(int code)
			{
				// A previous value of 0 is not written back, so the sync value left by the run
				// itself remains.
				if (lastSync != 0)
				{
					SyncUtils.putSync(userIdNews, lastSync);
				}
				callbackFinal.syncWordCallback(code);
			}
		};
		// The unconverted user id is passed on, so startSyncWordWithUserId builds its preference
		// key and SyncInfo from it.
		startSyncWordWithUserId(context, userId, token, temp);
	}

	/**
	 * 获取默认单词本
	 * 
	 * @param userId
	 * @param callback
	 */
	public static void getDefaultWordBook(long userId, final ILoadBookCallback<DbBookModel> callback)
	{
		hasInit();
		// Throws NullPointerException when the callback is null, because the result is delivered
		// only through it.
		if (callback == null)
		{
			throw new NullPointerException("callback must be not null");
		}
		userId = UserUtil.userIdChange(userId);

		Task<Long, DbBookModel> task = new Task<Long, DbBookModel>(userId)
		{
			@Override
			protected DbBookModel onDoInBackground(Long userId)
			{
				// Whatever getDefaultBook returns, including null, is passed straight to the
				// callback.
				return BookImpl.getDefaultBook(userId);
			}

			@Override
			protected void onPostExecuteForeground(DbBookModel t)
			{
				callback.loadBookCallback(t);
			}
		};
		OperationTaskScheduler.execute(task);
	}

	/**
	 * 随機獲取單詞
	 * 
	 * @param langType
	 *            選取哪些語言
	 * @param level
	 *            選取哪些level
	 * @param words
	 *            去除的單詞
	 * @param limit
	 *            最少單詞數量
	 * @param exceptLimit
	 *            獲取單詞數量
	 * @return 單詞對象
	 */
	@Deprecated
	public static List<DbWordModel> getRandomWords(List<String> langType, List<HJRawWordLevel> level,
			List<DbWordModel> words, int limit, int exceptLimit, long userId)
	{
		// Runs on the calling thread. The wordHavingCount pre-check with limit must return a
		// non-empty list, or the method returns null without selecting any words. The user id is
		// passed as given, not through userIdChange.
		hasInit();
		List<String> falseList = WordImpl.wordHavingCount(langType, level, limit, userId);
		if (falseList != null && falseList.size() != 0)
		{
			// exceptLimit, not limit, is passed on as the number of words to pick, and words lists
			// the entries to leave out.
			return WordImpl.getRandomWords(langType, level, words, exceptLimit, userId);
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * 随机获取单词
	 * 
	 * @param langType
	 * @param level
	 * @param words
	 * @param limit
	 * @param exceptLimit
	 * @param userId
	 * @param callback
	 */
	public static void getRandomWords(final List<String> langType, final List<HJRawWordLevel> level,
			final List<DbWordModel> words, final int limit, final int exceptLimit, final long userId, final ILoadRandomWordCallback<List<DbWordModel>> callback)
	{	
		hasInit();
		if (callback == null)
		{
			throw new NullPointerException("callback must be not null");
		}
		Task<Object, List<DbWordModel>> task = new Task<Object, List<DbWordModel>>(null)
		{
			@Override
			protected List<DbWordModel> onDoInBackground(Object b)
			{
				// Runs the deprecated synchronous overload in the background, so the same
				// pre-check applies, and a null result reaches the callback unchanged.
				return getRandomWords(langType, level, words, limit, exceptLimit, userId);
			}

			@Override
			protected void onPostExecuteForeground(List<DbWordModel> result)
			{
				callback.loadRanWordCallback(result);
			}
		};
		OperationTaskScheduler.execute(task);
	}

	/**
	 * 获取上次同步时间
	 * 
	 * @return 若未登录或同步时间未初始化将返回空
	 */
	public static String getSyncLastTime(long userId)
	{
		hasInit();
		// Returns null for users who are not logged in, for a stored value of 0 or less, and when
		// the conversion or formatting throws.
		if ( ! UserUtil.userIdIsLogin(userId))
		{
			return null;
		}
		try
		{
			long t = SyncUtils.getSync(userId);
			LogUtils.e("getSyncLastTime t:" + t);
			if (t > 0)
			{
				// The stored millisecond value is shifted from the local to the remote time zone
				// with TimeUtil before formatting, so the string shows remote time rather than
				// device time.
				Date date = TimeUtil.changeTimeZone(new Date(t), TimeUtil.TIME_ZONE_LOCAL, TimeUtil.TIME_ZONE_REMOTE);
				// A new SimpleDateFormat is built on every call; the output has minute precision
				// in the form year-month-day hour:minute.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				return format.format(date);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}
	

	/**
	 * 获取单词本列表(当前单词数量也作了计算返回)
	 * 
	 * @param callback
	 */
	public static void getWordBook(final long userId, final ILoadBookCallback<List<DbBookModel>> callback)
	{
		hasInit();
		if (callback == null)
		{
			throw new NullPointerException("callback must be not null");
		}
		final long userIdNew = UserUtil.userIdChange(userId);
		Task<Long, List<DbBookModel>> task = new Task<Long, List<DbBookModel>>(userIdNew)
		{
			@Override
			protected List<DbBookModel> onDoInBackground(Long userId)
			{
				// Counts only undeleted words per book, the same query that fills the addWordAuto
				// cache.
				return BookImpl.getBookAndWordCount(userId, DeleteArgs.WHEREARGS_UNDELETE);
			}

			@Override
			protected void onPostExecuteForeground(List<DbBookModel> bookList)
			{
				callback.loadBookCallback(bookList);
			}
		};
		OperationTaskScheduler.execute(task);
	}

	/*
	 * 获取单词本列表(包含全部单词数量)
	 */

	public static void getWordBookAllWord(long userId, final ILoadBookCallback<List<DbBookModel>> callback)
	{
		hasInit();
		// Throws NullPointerException when the callback is null, because the result is delivered
		// only through it.
		if (callback == null)
		{
			throw new NullPointerException("callback must be not null");
		}
		userId = UserUtil.userIdChange(userId);
		Task<Long, List<DbBookModel>> task = new Task<Long, List<DbBookModel>>(userId)
		{
			@Override
			protected List<DbBookModel> onDoInBackground(Long userid)
			{
				// Uses getBookAndAllWordCount instead of getBookAndWordCount; both are called with
				// WHEREARGS_UNDELETE.
				return BookImpl.getBookAndAllWordCount(userid, DeleteArgs.WHEREARGS_UNDELETE);
			}

			@Override
			protected void onPostExecuteForeground(List<DbBookModel> bookList)
			{
				callback.loadBookCallback(bookList);
			}
		};
		OperationTaskScheduler.execute(task);
	}

	/**
	 * 统计在指定时间之前添加的单词数量
	 * 
	 * @param time
	 */
	public static int getWordCountAddBeforeTime(long userId, long time)
	{
		// Runs synchronously on the calling thread with the converted user id.
		hasInit();
		return WordImpl.getCountWordAddBeforeTime(UserUtil.userIdChange(userId), time);
	}

	/**
	 * 统计所有单词的数量
	 */
	public static int getWordCountByUserId(long userId, List<HJRawWordLevel> _filterRanks, List<String> _filterLangs)
	{
		// Runs synchronously and counts only undeleted words; null filter lists are passed on as
		// they are.
		hasInit();
		return WordImpl.getCountWord(UserUtil.userIdChange(userId), _filterLangs, _filterRanks,
				DeleteArgs.WHEREARGS_UNDELETE);
	}

	/**
	 * 获取单词总量(不包含已删除的单词)
	 * 
	 * @param _filterRanks
	 * @param _filterLangs
	 * @param callback
	 */
	public static void getWordCountByUserId(long userId, final List<HJRawWordLevel> _filterRanks,
			final List<String> _filterLangs, final ILoadWordCountCallback callback)
	{
		hasInit();
		if (callback == null)
		{
			throw new NullPointerException("getWordCountByUserId callback must be not null");
		}
		userId = UserUtil.userIdChange(userId);

		// Unlike most methods here, this count runs as a LegacyPoolTask on PoolTaskRunner rather
		// than OperationTaskScheduler, so it is not ordered with the write tasks queued there.
		LegacyPoolTask<Long, Integer> task = new LegacyPoolTask<Long, Integer>(userId)
		{
			@Override
			protected Integer onDoInBackground(Long b)
			{
				return WordImpl.getCountWord(b, _filterLangs, _filterRanks, DeleteArgs.WHEREARGS_UNDELETE);
			}

			@Override
			protected void onPostExecuteForeground(Integer result)
			{
				callback.loadWordCountCallback(result);
			}
		};
		PoolTaskRunner.executeLegacy(task);
	}

	/**
	 * 获取除指定serverRawID之外的单词数量
	 * 
	 * @param userId
	 * @param serverRawIDs
	 * @return
	 */
	public static int getWordCountExceptServerRawIDs(long userId, List<Integer> serverRawIDs,
			DeleteArgs deleteArgs)
	{
		// Runs synchronously; the deleteArgs argument lets the caller choose whether deleted words
		// are counted.
		hasInit();
		return WordImpl.getCountWordExceptServerRawIDs(UserUtil.userIdChange(userId), serverRawIDs, deleteArgs);
	}

	/**
	 * 通過單詞本的ID獲取LangType的列表，不在該單詞本中的不取出
	 * 
	 * @param starType
	 *            選取那些level
	 * @param bookId
	 *            單詞本id
	 * @return 語言列表
	 */
	@Deprecated
	public static List<String> getWordLangTypeByBook(long userId, long bookId, List<HJRawWordLevel> starType)
	{
		// Runs synchronously on the calling thread and returns the languages from
		// WordImpl.getWordLang for that book and level filter.
		hasInit();
		return WordImpl.getWordLang(UserUtil.userIdChange(userId), starType, bookId);
	}

	/**
	 * 通過單詞本的ID獲取LangType的列表，不在該單詞本中的不取出
	 *
	 */
	public static void getWordLangTypeByBook(final long userId, final long bookId, final List<HJRawWordLevel> starType, final ILoadWordLangsCallback callback)
	{
		hasInit();
		if (callback == null)
		{
			throw new NullPointerException("getWordLangTypeByBook callback must be not null");
		}
		final long user = UserUtil.userIdChange(userId);
		// Runs on PoolTaskRunner like the other language and count queries, not on
		// OperationTaskScheduler.
		LegacyPoolTask<Long, List<String>> task = new LegacyPoolTask<Long, List<String>>(user)
		{
			@Override
			protected List<String> onDoInBackground(Long b)
			{
				return WordImpl.getWordLang(b, starType, bookId);
			}

			@Override
			protected void onPostExecuteForeground(List<String> result)
			{
				callback.loadLangsCallback(result);
			}
		};
		PoolTaskRunner.executeLegacy(task);
	}

	/**
	 * 獲取remember單詞的LangType的列表
	 * 
	 * @param userId
	 * @return 語言列表
	 */
	@Deprecated
	public static List<String> getWordLangTypeByRemember(long userId)
	{
		hasInit();
		// The level filter is always the single level REMEMBER, and no book filter is applied.
		userId = UserUtil.userIdChange(userId);
		List<HJRawWordLevel> starType = new ArrayList<HJRawWordLevel>();
		starType.add(HJRawWordLevel.REMEMBER);
		return WordImpl.getWordLang(userId, starType);
	}

	/**
	 * 獲取remember單詞的LangType的列表
	 *
	 */
	public static void getWordLangTypeByRemember(long userId, final ILoadWordLangsCallback callback)
	{
		hasInit();
		hasInit();
		if (callback == null)
		{
			throw new NullPointerException("getWordLangTypeByBook callback must be not null");
		}
		final long user = UserUtil.userIdChange(userId);
		LegacyPoolTask<Long, List<String>> task = new LegacyPoolTask<Long, List<String>>(user)
		{
			@Override
			protected List<String> onDoInBackground(Long b)
			{
				// A fresh one-element REMEMBER filter is built inside the background step and
				// passed to the two-argument getWordLang.
				List<HJRawWordLevel> starType = new ArrayList<HJRawWordLevel>();
				starType.add(HJRawWordLevel.REMEMBER);
				return WordImpl.getWordLang(b, starType);
			}

			@Override
			protected void onPostExecuteForeground(List<String> result)
			{
				callback.loadLangsCallback(result);
			}
		};
		PoolTaskRunner.executeLegacy(task);

	}

	private static void hasInit()
	{
		// Called first by most entry points; throws RuntimeException until init has finished and
		// set sIsInit.
		if (!sIsInit)
		{
			throw new RuntimeException("HJKitWordBookAgent must be init method");
		}

	}

	public static void init()
	{
		// Order matters: the preference store must be ready before checkInitOrReplaceUnclassified
		// reads its flag, and the database is opened before replaceUnclassifiedBook queries it.
		PreferenceStore.init(AppConfig.getInstance().getApplication());
		DBOperationController.instance().getSQLiteDatabase();
		checkInitOrReplaceUnclassified();
		// The flag is set last, so if any earlier step throws, later calls still fail in hasInit.
		sIsInit = true;
	}

	/**
	 * 判斷單詞是否已加入
	 * 
	 * @param word
	 * @param callback
	 *            回调为true则为已经存在，false反之
	 */
	public static void isAddWord(final DbWordModel word, long userId, final boolean isCheckRelationId,
			final IIsAddWordCallback callback, final long bookId)
	{
		hasInit();
		if (callback == null)
		{
			throw new NullPointerException("isAddWord callback must be not null");
		}
		userId = UserUtil.userIdChange(userId);
		Task<Long, Boolean> task = new Task<Long, Boolean>(userId)
		{
			@Override
			protected Boolean onDoInBackground(Long b)
			{
				// A null word is answered with false from the background step rather than rejected
				// up front.
				if (word == null)
				{
					return false;
				}
				// A relation id of 0 is passed when isCheckRelationId is false; otherwise the
				// word's own related id takes part in the lookup.
				long relationId = 0;
				if (isCheckRelationId)
				{
					relationId = word.getRelatedId();
				}
				List<DbWordModel> list = WordImpl.isAddWithNewAndOldRules(word, b, bookId, relationId);
				if (list != null && list.size() > 0)
				{
					// Side effect: the id of the first match is written into the caller's word
					// object on the background thread, so the caller can use it after the
					// callback, for example to delete or move that word.
					word.setId(list.get(0).getId());
				}
				return list == null || list.size() == 0 ? false : true;
			}

			@Override
			protected void onPostExecuteForeground(Boolean tempResult)
			{
				callback.isAddWord(tempResult);
			}
		};
		OperationTaskScheduler.execute(task);
	}

	/**
	 * 判斷單詞是否已加入
	 * 
	 * @param word
	 * @return
	 */
	@Deprecated
	public static boolean isAddWord(DbWordModel word, long userId)
	{
		hasInit();
		if (word == null)
		{
			return false;
		}
		userId = UserUtil.userIdChange(userId);
		// Unlike the async overload, the book and relation id both come from the word itself.
		List<DbWordModel> list = WordImpl.isAddWithNewAndOldRules(word, userId, word.getBookId(),
				word.getRelatedId());
		return list == null || list.size() == 0 ? false : true;
	}

	/**
	 * 同時判斷多個單詞是否加入，-899為異常
	 * 
	 * @param list
	 */
	public static void isAddWords(final List<DbWordModel> list, long userId,
			final ILoadWordListCallback<List<DbWordModel>> callback)
	{
		hasInit();
		// A null or empty list returns without calling the callback, so callers waiting for it
		// must not pass an empty list.
		if (list == null || list.size() == 0)
		{
			return;
		}
		userId = UserUtil.userIdChange(userId);
		Task<Long, List<DbWordModel>> task = new Task<Long, List<DbWordModel>>(userId)
		{
			@Override
			protected List<DbWordModel> onDoInBackground(Long b)
			{
				return WordImpl.isAddWords(b, list);
			}

			@Override
			protected void onPostExecuteForeground(List<DbWordModel> wordBooks)
			{
				// A null result is reported as -899 with count 0; an empty list is still code 0.
				int code = wordBooks == null ? -899 : 0;
				int count = wordBooks == null ? 0 : wordBooks.size();
				callback.loadCallback(wordBooks, code, count);
			}

		};
		OperationTaskScheduler.execute(task);
	}

	/**
	 * 获取某单词本下面的单词，支持過濾条件和数量限制；
	 * 
	 * @param bookId
	 * @param levelRank
	 *            過濾等級
	 * @param langType
	 *            過濾有怎样的语言類型
	 * @param limit
	 * @param callback
	 */
	public static void loadAllWordWithBookId(long bookId, long userId, final List<HJRawWordLevel> levelRank,
			final List<String> langType, final String orderBy, final int limit,
			final ILoadWordListCallback<List<DbWordModel>> callback)
	{
		hasInit();
		// Throws NullPointerException when the callback is null, because the result is delivered
		// only through it.
		if (callback == null)
		{
			throw new NullPointerException("callback must be not null");
		}
		userId = UserUtil.userIdChange(userId);
		final long bookIdFinal = bookId;
		Task<Long, List<DbWordModel>> task = new Task<Long, List<DbWordModel>>(userId)
		{
			@Override
			protected List<DbWordModel> onDoInBackground(Long b)
			{
				List<DbWordModel> result = null;
				try
				{
					// Any exception from loadWords is caught and printed, leaving the result null,
					// so the callback then sees -899 instead of the task failing.
					result = WordImpl.loadWords(levelRank, langType, bookIdFinal, b, orderBy, limit, true);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecuteForeground(List<DbWordModel> wordBooks)
			{
				// -899 covers both a thrown exception and a null return; count is the list size,
				// or 0 when the list is null.
				int code = wordBooks == null ? -899 : 0;
				int count = wordBooks == null ? 0 : wordBooks.size();
				callback.loadCallback(wordBooks, code, count);
			}
		};
		OperationTaskScheduler.execute(task);
	}

	/**
	 * 获取某单词本下面的单词，支持過濾条件；
	 * 
	 * @param bookId
	 * @param callback
	 */
	public static void loadAllWordWithBookId(long bookId, long userId, final List<HJRawWordLevel> levelRank,
			final List<String> langType, final String orderBy,
			final ILoadWordListCallback<List<DbWordModel>> callback)
	{
		hasInit();
		if (callback == null)
		{
			throw new NullPointerException("callback must be not null");
		}
		userId = UserUtil.userIdChange(userId);
		final long bookIdFinal = bookId;
		Task<Long, List<DbWordModel>> task = new Task<Long, List<DbWordModel>>(userId)
		{
			@Override
			protected List<DbWordModel> onDoInBackground(Long b)
			{
				List<DbWordModel> result = null;
				try
				{
					// The same as the overload above but without a limit argument; exceptions are
					// handled in the same way and end as -899.
					result = WordImpl.loadWords(levelRank, langType, bookIdFinal, b, orderBy, true);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecuteForeground(List<DbWordModel> wordBooks)
			{
				int code = wordBooks == null ? -899 : 0;
				int count = wordBooks == null ? 0 : wordBooks.size();
				callback.loadCallback(wordBooks, code, count);
			}
		};
		OperationTaskScheduler.execute(task);
	}

	/**
	 * 获取需要上传的单词
	 * 
	 * @param lastModifyTime
	 */
	public static void loadAllWords(long userId, final long lastModifyTime,
			final ILoadWordListCallback<List<DbWordModel>> callback)
	{
		hasInit();
		if (callback == null)
		{
			throw new NullPointerException("callback must be not null");
		}
		userId = UserUtil.userIdChange(userId);
		Task<Long, List<DbWordModel>> task = new Task<Long, List<DbWordModel>>(userId)
		{
			@Override
			protected List<DbWordModel> onDoInBackground(Long b)
			{
				// Which words getUploadWords selects relative to lastModifyTime is decided inside
				// WordImpl; this method only relays the list or -899.
				return WordImpl.getUploadWords(b, lastModifyTime);
			}

			@Override
			protected void onPostExecuteForeground(List<DbWordModel> wordBooks)
			{
				int code = wordBooks == null ? -899 : 0;
				int count = wordBooks == null ? 0 : wordBooks.size();
				callback.loadCallback(wordBooks, code, count);
			}
		};
		OperationTaskScheduler.execute(task);
	}

	/**
	 * 获取所有单词
	 * 
	 * @param userId
	 * @param callback
	 */
	public static void loadAllWords(long userId, final ILoadWordListCallback<List<DbWordModel>> callback)
	{
		hasInit();
		if (callback == null)
		{
			throw new NullPointerException("callback must be not null");
		}
		userId = UserUtil.userIdChange(userId);
		Task<Long, List<DbWordModel>> task = new Task<Long, List<DbWordModel>>(userId)
		{
			@Override
			protected List<DbWordModel> onDoInBackground(Long b)
			{
				return WordImpl.getAllWords(b);
			}

			@Override
			protected void onPostExecuteForeground(List<DbWordModel> wordBooks)
			{
				int code = wordBooks == null ? -899 : 0;
				int count = wordBooks == null ? 0 : wordBooks.size();
				callback.loadCallback(wordBooks, code, count);
			}
		};
		OperationTaskScheduler.execute(task);
	}

	/**
	 * 获取全部Remember数据
	 * 
	 * @param userId
	 * @param langType
	 * @param orderBy
	 * @param callback
	 */
	public static void loadRememberAllWordWithUserId(long userId, final List<String> langType,
			final String orderBy, final ILoadWordListCallback<List<DbWordModel>> callback)
	{
		hasInit();
		if (callback == null)
		{
			throw new NullPointerException("callback must be not null");
		}
		userId = UserUtil.userIdChange(userId);
		Task<Long, List<DbWordModel>> task = new Task<Long, List<DbWordModel>>(userId)
		{
			@Override
			protected List<DbWordModel> onDoInBackground(Long b)
			{
				// The level filter is fixed to REMEMBER; the caller supplies only the language
				// filter and the sort order.
				List<HJRawWordLevel> temp = new ArrayList<HJRawWordLevel>();
				temp.add(HJRawWordLevel.REMEMBER);
				return WordImpl.loadWords(b, temp, langType, orderBy);
			}

			@Override
			protected void onPostExecuteForeground(List<DbWordModel> wordBooks)
			{
				int code = wordBooks == null ? -899 : 0;
				int count = wordBooks == null ? 0 : wordBooks.size();
				callback.loadCallback(wordBooks, code, count);
			}
		};
		OperationTaskScheduler.execute(task);
	}

	/**
	 * 获取符合条件的相关单词
	 * 
	 * @param serverRawIDs
	 * @param langType
	 * @return
	 */
	public static List<DbWordModel> loadWordsWithServerRawIds(long userId, List<Long> serverRawIDs, String langType)
	{
		hasInit();
		// Runs synchronously and returns the WordImpl result unchanged, which may be null.
		List<DbWordModel> tempList = WordImpl.loadWordsByServerRawIds(UserUtil.userIdChange(userId),
				serverRawIDs, langType);
		return tempList;
	}

	/**
	 * 修改单词本的名字，已存在相同名字时报错码为-918，修改失败为-919
	 * 
	 * @param newBookName
	 * @param bookId
	 */
	public static void modifyBookName(final String newBookName, final long bookId, final long userId,
			final IModifyBookNameCallback callback)
	{
		hasInit();
		// An empty name is answered at once with a null name and -999.
		if (TextUtils.isEmpty(newBookName))
		{
			if (callback != null)
			{
				callback.modifyNameCallback(null, -999);
			}
			return;
		}
		final long userIdNew = UserUtil.userIdChange(userId);
		Task<Long, Integer> task = new Task<Long, Integer>(userIdNew)
		{
			@Override
			protected Integer onDoInBackground(Long b)
			{
				// The uniqueness check spans all of the user's books, including ones flagged
				// deleted. A name held by any of them, even the book being renamed, gives -918 and
				// no update.
				DbBookModel temp = BookImpl.isAddBook(newBookName, b, DeleteArgs.WHEREARGS_ALL);
				if (temp == null)
				{
					// The update is keyed by book id only; any count of 0 or less is reported as
					// -919.
					long temp2 = BookImpl.updateBookNameWithId(newBookName, bookId);
					return temp2 > 0 ? 0 : -919;
				}
				return -918;
			}

			@Override
			protected void onPostExecuteForeground(Integer code)
			{
				if (callback != null)
				{
					callback.modifyNameCallback(newBookName, code);
				}
			}
		};
		OperationTaskScheduler.execute(task);
	}

	/**
	 * 单词移动位置 若beforeWord为null则移动在top位置
	 * 
	 * @param unknowWord
	 * @param beforeWord
	 * @param callback
	 */
	public static void moveWord(DbWordModel unknowWord, final DbWordModel beforeWord,
			ISortCallback<DbWordModel> callback)
	{
		hasInit();
		// A null word is answered with false and a null word on the calling thread; the callback
		// is optional throughout.
		if (unknowWord == null)
		{
			if (callback != null)
			{
				callback.sortCallback(null, false);
			}
			return;
		}
		final DbWordModel unknowWordFinal = unknowWord;
		final ISortCallback<DbWordModel> callbackFinal = callback;
		Task<Object, Boolean> task = new Task<Object, Boolean>(null)
		{
			@Override
			protected Boolean onDoInBackground(Object b)
			{
				// A before-id of 0 means no predecessor, which is how moveWordToTop puts a word
				// first; otherwise the word is placed relative to beforeWord's id.
				boolean result = SortImpl.moveSort(unknowWordFinal.getId(), beforeWord == null ? 0
						: beforeWord.getId());
				return result;
			}

			@Override
			protected void onPostExecuteForeground(Boolean result)
			{
				if (callbackFinal != null)
				{

					callbackFinal.sortCallback(unknowWordFinal, result);
				}
			}
		};
		OperationTaskScheduler.execute(task);
	}

	/**
	 * Moves words from one book to another book. Return <code>-997</code> if one of the books is null when this book was deleted or this
	 * book does not exist. Return <code>-998</code> if the book the words are moved to would exceed its max number. Return
	 * <code>-996</code> if the move fails. Return <code>-999</code> if the words are empty or toBookId is not greater than 0.
	 * 
	 * @param newWord
	 *            The words that need to move
	 * @param toBookId
	 *            The other book id which the words will be moved to.
	 * @param bookId
	 *            The book which the words move from
	 * @param userId
	 *            The user
	 */
	public static void moveWord2TheOtherBook(final List<DbWordModel> newWord, final long toBookId,
			final long bookId, long userId, final IMoveWordCallback<List<DbWordModel>> callback)
	{
		hasInit();
		if (callback == null)
		{
			throw new NullPointerException("moveWord2TheOtherBook callback must be not null");
		}
		if (newWord == null || newWord.size() == 0 || toBookId <= 0)
		{
			callback.onMoveWordCallback(bookId, toBookId, -999);
			return;
		}
		userId = UserUtil.userIdChange(userId);
		Task<Long, Integer> task = new Task<Long, Integer>(userId)
		{
			@Override
			protected Integer onDoInBackground(Long b)
			{
				int code = 0;
				DbBookModel toBook = BookImpl.getBookWithRowId(toBookId);
				DbBookModel todayBook = BookImpl.getBookWithRowId(bookId);

				if (toBook == null || todayBook == null)
				{
					code = -997;
					return code;
				}
				int currentBookWords = WordImpl.getCountWord(b, null, null, DeleteArgs.WHEREARGS_UNDELETE,
						toBookId);
				// The whole batch must fit. Example: 90 undeleted words, 15 to move and max 100
				// give 105 > 100, so the result is -998 and none of the words move.
				if (currentBookWords + newWord.size() > toBook.getMaxNumber())
				{
					code = -998;
					return code;
				}
				// Uses the four-argument moveWords, whereas addWord2TheOtherBook passes an extra
				// true flag.
				boolean success = WordImpl.moveWords(newWord, toBookId, bookId, b);
				if (!success)
				{
					code = -996;
				}
				return code;
			}

			@Override
			protected void onPostExecuteForeground(Integer code)
			{
				callback.onMoveWordCallback(bookId, toBookId, code);
			}
		};
		OperationTaskScheduler.execute(task);
	}

	/**
	 * 单词移动至最下面
	 * 
	 * @param unknowWord
	 * @param callback
	 */
	public static void moveWordToBottom(final DbWordModel unknowWord,
			final ISortCallback<DbWordModel> callback)
	{
		hasInit();
		if (unknowWord == null)
		{
			if (callback != null)
			{
				callback.sortCallback(null, false);
			}
			return;
		}
		Task<Object, Boolean> task = new Task<Object, Boolean>(null)
		{
			@Override
			protected Boolean onDoInBackground(Object b)
			{
				// The bottom sort entry is looked up in the word's own book; if none is found, 0
				// is passed, which has the same effect as moveWordToTop.
				DbWordSortModel sort = SortImpl.getBottomSort(unknowWord.getBookId());
				return SortImpl.moveSort(unknowWord.getId(), sort == null ? 0 : sort.getId());
			}

			@Override
			protected void onPostExecuteForeground(Boolean result)
			{
				if (callback != null)
				{
					callback.sortCallback(unknowWord, result);
				}
			}
		};
		OperationTaskScheduler.execute(task);
	}

	/**
	 * 單詞移動至最上面
	 * 
	 * @param unknowWord
	 * @param callback
	 */
	public static void moveWordToTop(final DbWordModel unknowWord, final ISortCallback<DbWordModel> callback)
	{
		// Passing null as the predecessor makes moveWord send 0 to SortImpl.moveSort.
		moveWord(unknowWord, null, callback);
	}

	public static Cursor qrySQL(String sql, String[] args)
	{
		hasInit();
		// Runs on the calling thread; the caller owns the returned Cursor and has to close it.
		return DBOperationController.instance().rawQuery(sql, args);
	}

	public static void resetWord(long id, final IModifyWordLevelCallback callback)
	{
		// Resetting means setting the level to MDEFAULT through updateWordLevel, so its id and
		// null checks apply as well.
		updateWordLevel(id, HJRawWordLevel.MDEFAULT, callback);
	}

	public static void rigisterSyncCallback(ISyncWordCallback syncCallback)
	{
		// Ignores null and entries already registered, since contains uses equals.
		if (syncCallback != null && !mSyncWordCallBacks.contains(syncCallback))
		{
			mSyncWordCallBacks.add(syncCallback);
		}
	}

	public static void setDebug(boolean isOpenLog)
	{
		LogUtils.setDebug(isOpenLog);
	}

	public static void startSyncWordWithUserId(Context context, final long userId, String token,
			final ISyncWordCallback callback)
	{
		hasInit();
		// Each user id gets its own flag key, so the unclassified-book replacement happens once
		// per user, after that user's first successful sync.
		final String KEY_HAS_INIT_UNCLASSIFIED = String.format("KEY_HAS_INIT_UNCLASSIFIED_%s", userId);
		boolean hasInitUnclassfied = PreferenceStore.getBooleanOrDefault(KEY_HAS_INIT_UNCLASSIFIED,
				false);

		SyncInfo info = new SyncInfo(userId, token);
		// If info.check() fails, nothing is queued and the callback is never invoked.
		if (info.check())
		{
			if (hasInitUnclassfied)
			{
				info.syncCallback = callback;
			}
			else
			{
				info.syncCallback = new ISyncWordCallback()
				{
					@Override
					public void syncWordCallback(int code)
					{
						// The replacement and the flag write happen only for code 0, so a failed
						// sync retries them on the next sync.
						if (code == 0)
						{
							BookImpl.replaceUnclassifiedBook(userId);
							PreferenceStore.putBoolean(KEY_HAS_INIT_UNCLASSIFIED, true);
						}
						if (callback != null)
						{
							callback.syncWordCallback(code);
						}
					}
				};
			}
			SyncContainer container = new SyncContainer(context, info);
			// Sync work is handed to SyncQueueManager; the callback fires when the container
			// reports, not when this method returns.
			SyncQueueManager.execut(container);
		}
	}

	public static DbBookModel syncGetDefaultWordBook(long userId)
	{
		hasInit();
		userId = UserUtil.userIdChange(userId);

		// Runs on the calling thread; it is the synchronous twin of getDefaultWordBook.
		return BookImpl.getDefaultBook(userId);
	}

	public static List<DbBookModel> syncGetWordBook(long userId)
	{
		hasInit();
		userId = UserUtil.userIdChange(userId);
		// Runs on the calling thread with the same query as getWordBook, counting only undeleted
		// words.
		return BookImpl.getBookAndWordCount(userId, DeleteArgs.WHEREARGS_UNDELETE);
	}

	/**
	 * 获取某单词本下面的单词，支持過濾条件和数量限制；
	 * 
	 * @param bookId
	 * @param levelRank
	 *            過濾等級
	 * @param langType
	 *            過濾有怎样的语言類型
	 * @param limit
	 */
	public static List<DbWordModel> syncLoadAllWordWithBookId(long bookId, long userId,
			List<HJRawWordLevel> levelRank, List<String> langType, String orderBy, int limit)
	{
		hasInit();
		List<DbWordModel> result = null;
		try
		{
			// Exceptions are caught and printed, and the method then returns null, like the async
			// overload that reports -899.
			result = WordImpl.loadWords(levelRank, langType, bookId, UserUtil.userIdChange(userId), orderBy, limit, true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 设置默认词本
	 * 
	 * @param bookId
	 */
	public static void updateDefaultBook(final long bookId, long userId, final IDefaultBookCallback callback)
	{
		hasInit();
		userId = UserUtil.userIdChange(userId);
		Task<Long, Boolean> task = new Task<Long, Boolean>(userId)
		{
			@Override
			protected Boolean onDoInBackground(Long b)
			{
				// A missing book gives false without calling updateBookDefault; otherwise its
				// Boolean result is returned.
				DbBookModel book = BookImpl.getBookWithRowId(bookId);
				if (book == null)
				{
					return false;
				}
				else
				{
					return BookImpl.updateBookDefault(bookId, b);
				}
			}

			@Override
			protected void onPostExecuteForeground(Boolean tResult)
			{
				if (callback != null)
				{
					callback.defaultBookCallback(tResult);
				}
			}
		};
		OperationTaskScheduler.execute(task);
	}

	/**
	 * 更新单词的level
	 * 
	 * @param id
	 * @param level
	 */
	public static void updateWordLevel(final long id, final HJRawWordLevel level,
			final IModifyWordLevelCallback callback)
	{

		hasInit();
		// A non-positive id or null level is answered at once with false for that id.
		if (id <= 0 || level == null)
		{
			if (callback != null)
			{
				callback.modifyWordLevel(id, false);
			}
			return;
		}
		Task<Object, Boolean> task = new Task<Object, Boolean>(null)
		{
			@Override
			protected Boolean onDoInBackground(Object b)
			{
				// Success means updateWordLevel changed more than 0 rows.
				if (WordImpl.updateWordLevel(id, level) > 0)
				{
					return true;
				}
				return false;
			}

			@Override
			protected void onPostExecuteForeground(Boolean result)
			{
				if (callback != null)
				{
					callback.modifyWordLevel(id, result);
				}
			}
		};
		OperationTaskScheduler.execute(task);
	}

	/**
	 * 修改单词的掌握度
	 * 
	 * @param ids
	 * @param level
	 * @param callback
	 */
	public static void updateWordsLevel(final List<Long> ids, final HJRawWordLevel level,
			final IModifyWordLevelCallback callback)
	{
		hasInit();
		if (ids == null || ids.size() <= 0 || level == null)
		{
			if (callback != null)
			{
				// 批量修改时回调使用固定的id值
				callback.modifyWordLevel(16842960, false);
			}
			return;
		}

		Task<Object, Boolean> task = new Task<Object, Boolean>(null)
		{
			@Override
			protected Boolean onDoInBackground(Object b)
			{
				// Ids are updated one by one and the loop stops at the first id that changes no
				// row; earlier updates are kept, so false can mean a partly applied batch.
				for (long id : ids)
				{
					if (WordImpl.updateWordLevel(id, level) <= 0)
					{
						return false;
					}
				}
				return true;
			}

			@Override
			protected void onPostExecuteForeground(Boolean result)
			{
				if (callback != null)
				{
					// Gets the same fixed id as the early-exit path above, because no single word
					// id describes the batch.
					callback.modifyWordLevel(16842960, result);
				}
			}
		};
		OperationTaskScheduler.execute(task);
	}

	public void unrigisterSyncCallback(ISyncWordCallback syncCallback)
	{
		// Removing a listener that is not registered leaves the list unchanged.
		mSyncWordCallBacks.remove(syncCallback);
	}
}
