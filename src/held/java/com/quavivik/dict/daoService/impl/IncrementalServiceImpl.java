/*
 * Imports dictionary entries from streamed JSON update files into the SQLite database, and answers
 * word lookups through the incremental DAO returned by getDaoInterface. Each import walks a
 * top-level object with status, message and dataList fields. It buffers the dataList entries in a
 * reusable list and writes each full batch in its own transaction, then writes the last partial
 * batch. After the data, the LexiconUpdate record gets its new version and a size string
 * recomputed by addSize; it is saved through mLexiconUpdateDao and pushed into the LexiconFactory
 * cache. The background import can stop after a batch and hand its parser to a listener, and the
 * JsonParser overload of updateLexicon can take such a parser and read the remaining entries up to
 * the closing array bracket.
 */
package com.quavivik.dict.daoService.impl;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.JsonReader;
import android.util.JsonToken;

import com.quavivik.dict.configuration.settings.language.Language;
import com.quavivik.dict.configuration.settings.language.LanguageFactory;
import com.quavivik.dict.configuration.settings.lexicon.Lexicon;
import com.quavivik.dict.configuration.settings.lexicon.LexiconFactory;
import com.quavivik.dict.dao.IIncrementalDao;
import com.quavivik.dict.dao.ILexiconUpdateDao;
import com.quavivik.dict.dao.OpenDBHelper;
import com.quavivik.dict.dao.impl.IncrementDaoImpl;
import com.quavivik.dict.daoService.IIncrementalService;
import com.quavivik.dict.green.beans.LexiconUpdate;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import common.WordParcel;
import common.DaoServiceBase;
import common.LexiconUpdater;
import common.LogUtil;
import common.StringResUtil;
import common.JsonParserFactory;
import common.JsonParser;
import common.ParserToken;

public class IncrementalServiceImpl extends DaoServiceBase<WordParcel>
		implements IIncrementalService {

	/**
	 * DAO for the lexicon update records; it must be set through setLexiconUpdateDao before an
	 * import completes, since every updateLexicon variant calls update on it after saving the
	 * entries.
	 */
	private ILexiconUpdateDao mLexiconUpdateDao;

	/**
	 * @return the mLexiconUpdateDao
	 */
	public ILexiconUpdateDao getLexiconUpdateDao() {
		return mLexiconUpdateDao;
	}

	/**
	 * @param lexiconUpdateDao
	 *            the mLexiconUpdateDao to set
	 */
	public void setLexiconUpdateDao(ILexiconUpdateDao lexiconUpdateDao) {
		this.mLexiconUpdateDao = lexiconUpdateDao;
	}

	/**
	 * Imports every dataList entry of the file in batches of 5000, then stores currentVersion and
	 * the size grown by verSize on update. Any failure, including a nonzero status, is logged and
	 * rethrown wrapped in a RuntimeException, and batches already committed remain in the
	 * database.
	 */
	@Override
	public void updateLexicon(File file, LexiconUpdate update,
			Integer currentVersion,long verSize) {

		JsonParserFactory factory = new JsonParserFactory();
		IIncrementalDao dao =(IIncrementalDao) getDaoInterface();
		SQLiteDatabase db = dao.getDataBase();

		try {
			JsonParser localJsonParser = factory.createParser(file);

			// The outer loop runs until the parser has no more tokens, so several top-level
			// objects in one file are each handled the same way.
			while (localJsonParser.nextToken() != null) {
				ParserToken localJsonToken = localJsonParser
						.getCurrentToken();

				int status = 0;
				String message = null;
				List<WordParcel> list;
				String word = null, def = null, pro = null;
				String field = null;

				if (localJsonToken == ParserToken.START_OBJECT) {

					while (localJsonParser.nextToken() != ParserToken.END_OBJECT) {
						field = null;
						localJsonToken = localJsonParser.getCurrentToken();

						if (localJsonToken == ParserToken.FIELD_NAME) {
							field = localJsonParser.getCurrentName();
						}

						// The status is read as text and parsed with Integer.valueOf, so a
						// non-numeric value throws and aborts the import.
						if ("status".equals(field)) {
							localJsonToken = localJsonParser.nextToken();
							status = Integer.valueOf(localJsonParser
									.getText());
						}

						// A nonzero status only raises an error here if status came before message
						// in the object, because status still holds 0 until its own field is read.
						if ("message".equals(field)
								&& localJsonParser.nextToken() != null) {
							message = localJsonParser.getText();
							if (status != 0) {
								throw new RuntimeException(message);
							}
						}

						if ("dataList".equals(field)) {
							localJsonToken = localJsonParser.nextToken();
							list = new ArrayList<WordParcel>();
							word = null;
							def = null;
							pro = null;
							int count = 0;

							if (localJsonToken == ParserToken.START_ARRAY) {
								while (localJsonParser.nextToken() != ParserToken.END_ARRAY) {
									if (localJsonParser.getCurrentToken() == ParserToken.START_OBJECT) {
										word = null;
										def = null;
										pro = null;
										while (localJsonParser.nextToken() != ParserToken.END_OBJECT) {
											if (localJsonParser
													.getCurrentToken() == ParserToken.FIELD_NAME) {
												field = localJsonParser
														.getCurrentName();
											}

											if ("word".equals(field)) {
												localJsonParser.nextToken();
												word = localJsonParser
														.getText();
											}
											if ("def".equals(field)) {
												localJsonParser.nextToken();
												def = localJsonParser
														.getText();
											}
											if ("pro".equals(field)) {
												localJsonParser.nextToken();
												pro = localJsonParser
														.getText();
											}
										}

										// The list grows to 5000 entries only once. After that,
										// the entry objects are reused in place, with count as the
										// slot to overwrite; for example, entry 5001 rewrites slot
										// 0 and entry 5002 rewrites slot 1.
										if (list.size() < 5000) {
											list.add(new WordParcel(word, def,
													pro));
										} else {
											WordParcel parcel = list
													.get(count);
											if (parcel == null)
												continue;
											parcel.setWord(word);
											parcel.setDef(def);
											parcel.setPro(pro);
											list.set(count, parcel);
										}
										count++;

										// endTransaction commits only when
										// setTransactionSuccessful was reached, so a failing batch
										// is rolled back while earlier batches stay. count goes
										// back to 0 so the next entries overwrite the list from
										// the start.
										if (count >= 5000) {
											db.beginTransaction();
											try {
												dao.saveOrUpdateBatch(list);
												db.setTransactionSuccessful();
											} finally {
												db.endTransaction();
											}
											count = 0;
										}
									}
								}
								// The final write covers only the first count slots, which are the
								// entries filled since the last full batch. For 12,345 entries
								// this saves two batches of 5000 and then subList(0, 2345); with
								// count at 0, an empty sublist is passed.
								if (count >= 0) {
									db.beginTransaction();
									try {
										(dao).saveOrUpdateBatch(list
												.subList(0, count));
										db.setTransactionSuccessful();
									} finally {
										db.endTransaction();
									}
								}
							}
						}
					}
				}
			}
			
			// 更新词库信息
			update.setLexiconSize(addSize(update.getLexiconSize(),verSize));
			update.setLexiconCurrentVer(currentVersion);
			// update runs only after every batch has been written, so a failure while parsing
			// leaves the stored version and size unchanged.
			mLexiconUpdateDao.update(update);
			
			//刷新缓存中的词库信息
			LexiconFactory.refreshLexiconUpdate(update);

		} catch (Exception e) {
			// Everything is logged and wrapped, so callers always see a RuntimeException, and the
			// status error thrown above is wrapped a second time.
			LogUtil.e("error", e.getMessage(), e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Same import as the file-based updateLexicon, but with batches of 200 and a cancellation
	 * check after each batch write; hasSaved counts the entries written so far in this call. On
	 * cancellation the listener, if one is set, receives the parser (positioned just after the
	 * last saved entry), currentVersion, verSize and hasSaved. The method then returns without
	 * touching the update record or the cache.
	 */
	@Override
	public void updateLexiconInBackground(File file, LexiconUpdate update,
			Integer currentVersion, long verSize,
			LexiconUpdater.Task.BackgroundUpdate.Callback back) {
		JsonParserFactory factory = new JsonParserFactory();
		IIncrementalDao dao = (IIncrementalDao) getDaoInterface();
		SQLiteDatabase db = dao.getDataBase();

		try {
			JsonParser localJsonParser = factory.createParser(file);
			while (localJsonParser.nextToken() != null) {
				ParserToken localJsonToken = localJsonParser
						.getCurrentToken();
				
				int status = 0;
				String message = null;
				List<WordParcel> list;
				String word = null, def = null, pro = null;
				String field = null;

				if (localJsonToken == ParserToken.START_OBJECT) {
					while (localJsonParser.nextToken() != ParserToken.END_OBJECT) {
						field = null;
						localJsonToken = localJsonParser.getCurrentToken();

						if (localJsonToken == ParserToken.FIELD_NAME) {
							field = localJsonParser.getCurrentName();
						}

						if ("status".equals(field)) {
							localJsonToken = localJsonParser.nextToken();
							status = Integer.valueOf(localJsonParser
									.getText());
						}

						if ("message".equals(field)
								&& localJsonParser.nextToken() != null) {
							message = localJsonParser.getText();
							if (status != 0) {
								throw new RuntimeException(message);
							}
						}

						if ("dataList".equals(field)) {
							localJsonToken = localJsonParser.nextToken();
							list = new ArrayList<WordParcel>();
							word = null;
							def = null;
							pro = null;
							int count = 0, hasSaved = 0;

							if (localJsonToken == ParserToken.START_ARRAY) {
								while (localJsonParser.nextToken() != ParserToken.END_ARRAY) {
									if (localJsonParser.getCurrentToken() == ParserToken.START_OBJECT) {
										word = null;
										def = null;
										pro = null;
										while (localJsonParser
												.nextToken() != ParserToken.END_OBJECT) {
											if (localJsonParser
													.getCurrentToken() == ParserToken.FIELD_NAME) {
												field = localJsonParser
														.getCurrentName();
											}

											if ("word".equals(field)) {
												localJsonParser.nextToken();
												word = localJsonParser
														.getText();
											}
											if ("def".equals(field)) {
												localJsonParser.nextToken();
												def = localJsonParser
														.getText();
											}
											if ("pro".equals(field)) {
												localJsonParser.nextToken();
												pro = localJsonParser
														.getText();
											}
										}

										// A buffer of 200 reused like the 5000-entry list above:
										// once it is full, slot count is overwritten.
										if (list.size() < 200) {
											list.add(new WordParcel(word, def,
													pro));
										} else {
											WordParcel parcel = list
													.get(count);
											if (parcel == null) {
												continue;
											}
											parcel.setWord(word);
											parcel.setDef(def);
											parcel.setPro(pro);
											list.set(count, parcel);
										}
										count++;

										// hasSaved grows before the write, so the count given to
										// the listener includes the batch just committed;
										// cancelling after the third batch reports 600.
										if (count >= 200) {
											hasSaved += count;

											db.beginTransaction();
											try {
												dao.saveOrUpdateBatch(list);
												db.setTransactionSuccessful();
											} finally {
												db.endTransaction();
											}

											count = 0;
											if (back != null
													&& back.isCancelled()) {
												LexiconUpdater.Task.BackgroundUpdate.Listener listener = back
														.getListener();
												if (listener != null) {
													listener.currentParser(
															localJsonParser,
															currentVersion,
															verSize, hasSaved);
												}
												return;
											}
										}
									}
								}
								// The cancellation check also runs after the last partial batch,
								// so a cancel seen here still skips the version and size update,
								// with the parser left on the end of the array.
								if (count >= 0) {
									hasSaved += count;
									db.beginTransaction();
									try {
										dao.saveOrUpdateBatch(list.subList(0,
												count));
										db.setTransactionSuccessful();
									} finally {
										db.endTransaction();
									}

									if (back != null && back.isCancelled()) {
										LexiconUpdater.Task.BackgroundUpdate.Listener listener = back.getListener();
										if (listener != null) {
											listener.currentParser(localJsonParser,
													currentVersion, verSize,
													hasSaved);
										}
										return;
									}
								}
							}
						}
					}
				}
			}

			// 更新词库信息
			update.setLexiconSize(addSize(update.getLexiconSize(), verSize));
			update.setLexiconCurrentVer(currentVersion);
			mLexiconUpdateDao.update(update);

			// 刷新缓存中的词库信息
			LexiconFactory.refreshLexiconUpdate(update);

		} catch (Exception e) {
			LogUtil.e("error", e.getMessage(), e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads entries one object at a time from a parser already inside a dataList array, in batches
	 * of 5000 like the file-based variant, and then updates the record and the cache. It does not
	 * read status or message itself.
	 */
	@Override
	public void updateLexicon(JsonParser localJsonParser, Integer currentVersion,
			LexiconUpdate update, long verSize,int status) {
		IIncrementalDao dao = (IIncrementalDao) getDaoInterface();
		SQLiteDatabase db = dao.getDataBase();
		ParserToken localJsonToken;
		List<WordParcel> list = new ArrayList<WordParcel>();;
		String word = null, def = null, pro = null;
		String field = null;
		int count = 0;
		
		try {
			// Tokens other than START_OBJECT are passed over, and reading stops at the first
			// END_ARRAY or when the parser runs out of tokens.
			localJsonToken = localJsonParser.nextToken();
			while (localJsonToken != null) {
				if (localJsonToken == ParserToken.END_ARRAY) {
					break;
				}
				
					localJsonToken = localJsonParser.getCurrentToken();
					
					if (localJsonToken == ParserToken.START_OBJECT) {
						word = null;
						def = null;
						pro = null;
						
						while (localJsonParser.nextToken() != ParserToken.END_OBJECT) {
							localJsonToken= localJsonParser.getCurrentToken();
							
							if (localJsonToken == ParserToken.FIELD_NAME) {
								field = localJsonParser.getCurrentName();
							}
							
							if ("word".equals(field)) {
								localJsonToken = localJsonParser.nextToken();
								word = localJsonParser.getText();
							}
							if ("def".equals(field)) {
								localJsonToken = localJsonParser.nextToken();
								def = localJsonParser.getText();
							}
							if ("pro".equals(field)) {
								localJsonToken = localJsonParser.nextToken();
								pro = localJsonParser.getText();
							}
						}
						
						if (list.size() < 5000) {
							list.add(new WordParcel(word, def, pro));
						} else {
							WordParcel parcel = list.get(count);
							if (parcel == null) {
								continue;
							}
							parcel.setWord(word);
							parcel.setDef(def);
							parcel.setPro(pro);
							list.set(count, parcel);
						}
						count++;
						
						if (count >= 5000) {
							db.beginTransaction();
							try {
								dao.saveOrUpdateBatch(list);
								db.setTransactionSuccessful();
							} finally {
								db.endTransaction();
							}
							count = 0;
						}
					}
					localJsonToken = localJsonParser.nextToken();
			}
			// As in the file-based variant, only slots 0 to count minus one are saved in this last
			// write.
			if (count >= 0) {
				db.beginTransaction();
				try {
					dao.saveOrUpdateBatch(list.subList(0, count));
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}
			
			// 更新词库信息
			update.setLexiconSize(addSize(update.getLexiconSize(), verSize));
			update.setLexiconCurrentVer(currentVersion);
			mLexiconUpdateDao.update(update);
			
			//刷新缓存中的词库信息
			LexiconFactory.refreshLexiconUpdate(update);
			
		} catch (Exception e) {
			LogUtil.e("error", e.getMessage(), e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Older import over android.util.JsonReader. It saves batches of 5000 through the service's
	 * own saveOrUpdateBatch, with no beginTransaction call here, and updates the record but not
	 * the LexiconFactory cache. size is an int and is widened to long for addSize.
	 */
	@Override
	@Deprecated
	public void updateLexicon(JsonReader reader, LexiconUpdate update,
			Integer currentVersion, int size) {
		int status = 0;
		String message = null;
		List<WordParcel> list;
		String word = null, def = null, pro = null;
		String field = null;
		try {
			reader.beginObject();
			while (reader.hasNext()) {
				field = reader.nextName();

				if ("status".equals(field)) {
					status = reader.nextInt();
				}
				if ("message".equals(field)) {
					// message may be JSON null, so peek chooses between nextNull and nextString;
					// nextString on a null value would throw IllegalStateException.
					JsonToken token = reader.peek();
					if (JsonToken.NULL.equals(token)) {
						message = null;
						reader.nextNull();
					} else {
						message = reader.nextString();
					}
				}

				if ("dataList".equals(field)) {
					reader.beginArray();
					list = new ArrayList<WordParcel>();
					word = null;
					def = null;
					pro = null;

					int count = 0;
					while (reader.hasNext()) {
						reader.beginObject();
						word = null;
						def = null;
						pro = null;

						while (reader.hasNext()) {
							field = reader.nextName();

							// word and def are read with nextString directly, so a null value in
							// either field throws.
							if ("word".equals(field)) {
								word = reader.nextString();
							}
							if ("def".equals(field)) {
								def = reader.nextString();
							}

							if ("pro".equals(field)) {
								JsonToken token = reader.peek();
								if (JsonToken.NULL.equals(token)) {
									pro = null;
									reader.nextNull();
								} else {
									pro = reader.nextString();
								}
							}

							// 不处理
							if ("pro_Romaji".equals(field)) {
								// The pro_Romaji value is consumed and dropped so the reader moves
								// past it to the next name.
								JsonToken token = reader.peek();
								if (JsonToken.NULL.equals(token)) {
									reader.nextNull();
								} else {
									reader.nextString();
								}
							}
						}

						reader.endObject();

						if (list.size() < 5000) {
							list.add(new WordParcel(word, def, pro));
						} else {
							WordParcel parcel = list.get(count);
							if (parcel == null)
								continue;
							parcel.setWord(word);
							parcel.setDef(def);
							parcel.setPro(pro);
							list.set(count, parcel);
						}
						count++;

						if (count >= 5000) {
							saveOrUpdateBatch(list);

							count = 0;
						}
					}
					if (count >= 0) {
						saveOrUpdateBatch(list.subList(0, count));
					}

					reader.endArray();
				}
			}
			// Here status is checked only after the whole object has been read, so entries are
			// already saved before a nonzero status is reported, and nothing is thrown when
			// message is null.
			if (status != 0) {
				if (message != null)
					throw new RuntimeException(message);
			}

			reader.endObject();

			// 更新词库信息
			update.setLexiconSize(addSize(update.getLexiconSize(), size));
			update.setLexiconCurrentVer(currentVersion);
			mLexiconUpdateDao.update(update);

		} catch (IOException e) {
			// Only IOException is caught, so other runtime errors from the reader pass through
			// unlogged.
			LogUtil.e("", "", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Adds size bytes to a size string and returns the total as "NKB" below 1024 KB, or as MB with
	 * up to two decimals. Digits and dots are kept and everything else is dropped, so a base with
	 * no digits makes Double.valueOf throw. A k or kb suffix means kilobytes, m or mb means
	 * megabytes, and anything else is taken as bytes.
	 */
	private String addSize(String base, long size) {
		base = base.toLowerCase();
		int all = 0;
		StringBuilder sb = new StringBuilder("");

		int len = base.length();

		for (int i = 0; i < len; i++) {
			char item = base.charAt(i);
			if ((item >= '0' && item <= '9') || item == '.') {
				sb.append(item);
			}
		}

		// 已存大小可能带小数（如 "1.46MB"）
		double value = Double.valueOf(sb.toString()).doubleValue();

		// Example: base "1.46MB" with size 204800 gives value 1.46, which ends with "mb", so all =
		// (int) 1495.04 = 1495. Adding 204800 / 1024 = 200 gives 1695, and 1695 / 1024.0 ≈ 1.655
		// formats as "1.66MB".
		if (base.endsWith("k") || base.endsWith("kb")) {
			all = (int) value;
		} else if (base.endsWith("m") || base.endsWith("mb")) {
			all = (int) (value * 1024);
		} else {
			all = (int) (value / 1024);
		}

		// 加上当前词条所占大小
		all += (size / 1024);

		// Integer division drops partial kilobytes in both the stored value and the added size;
		// "300KB" plus 10,000 bytes gives 300 + 9 = 309 and returns "309KB".
		if (all < 1024) {
			return all + "KB";
		}

		return new DecimalFormat("#.##").format(all / 1024.0) + "MB";
	}

	@Override
	public List<WordParcel> queryFirstTwenty(String query) {
		return ((IIncrementalDao) getDaoInterface()).findFirstTwenty(query);
	}

	/**
	 * Looks the word up in the foreign-language dictionaries whose isSupportClip is true, keying a
	 * hit by the type of the lexicon from that language to the current locale language. Korean
	 * text tries only "kr" and Japanese text only "ja"; other text tries "en" then "fr" and stops
	 * at the first hit. The map has at most one entry, and the elapsed time is logged in finally.
	 */
	@Override
	public Map<Integer, WordParcel> findWordInClipSupportedLanguages(
			String word) {
		long start = System.currentTimeMillis();

		Map<Integer, WordParcel> result = new HashMap<Integer, WordParcel>();
		try {
			IIncrementalDao incrementalDaoImpl = (IIncrementalDao) getDaoInterface();
		
			WordParcel shuanData = null;
			List<Language> othersLang = new ArrayList<Language>();
			othersLang.add(LanguageFactory.getSysLanguageByShortName("en"));
			othersLang.add(LanguageFactory.getSysLanguageByShortName("fr"));
			Language jlang;
			Lexicon lex;

			if(StringResUtil.isKoreanText(word)){
				jlang = LanguageFactory.getSysLanguageByShortName("kr");
				if (jlang.isSupportClip()) {
					shuanData = incrementalDaoImpl.findWordInForeignLanguage(word,jlang);
					if(shuanData!=null){
						 lex = LexiconFactory.getSysLexiconByLangs("kr", LanguageFactory.sLocale.getShortName());
						if(lex != null)
						result.put(lex.getType(), shuanData);
					}
					// Whether the method returns here or falls through because clip support is
					// off, the same map comes back, so Korean text never reaches the en/fr search.
					return result;
				}
			}else if(StringResUtil.isJapaneseText(word)){
				jlang = LanguageFactory.getSysLanguageByShortName("ja");
				if (jlang.isSupportClip()) {
					shuanData = incrementalDaoImpl.findWordInForeignLanguage(word,jlang);
					if(shuanData!=null){
						 lex = LexiconFactory.getSysLexiconByLangs("ja", LanguageFactory.sLocale.getShortName());
						if(lex != null)
						result.put(lex.getType(), shuanData);
					}
					return result;
				}
			}else {
				for (Language lang : othersLang) {
					if (lang.isSupportClip()) {
						shuanData = incrementalDaoImpl.findWordInForeignLanguage(word, lang);
						if(shuanData != null) {
							 lex = LexiconFactory.getSysLexiconByLangs(lang.getShortName(), LanguageFactory.sLocale.getShortName());
								if(lex != null)
								result.put(lex.getType(), shuanData);
							// break sits inside the null check, so a hit with no matching lexicon
							// still ends the search without adding anything.
							break;
						}
					}
				}
			}

			

		} finally {
			long end = System.currentTimeMillis();
			LogUtil.d("time", Long.toString(end - start));
		}

		return result;
	}

	/**
	 * 根据给定的词典类型和查询关键字 返回查询到的词条
	 * 
	 * @param word
	 */
	@Override
	public WordParcel findWordRegardlessOfOrigin(Language language, String word) {
		return ((IIncrementalDao) getDaoInterface()).findWordInForeignLanguage(
				word, language);
	}

	@Override
	public Cursor findWordInSpecifiedLanguage(Language language,String word){
		return ((IIncrementalDao) getDaoInterface()).findWordInLanguageForCursor(word, language);
	}
	/**
	 * 在指定语种词典中查询
	 * 
	 * @param language
	 *            语种词典
	 * @param word
	 *            查询词
	 */
	@Override
	public WordParcel findWordInForeignLanguage(Language language,String word){
		// Here the DAO is cast to the concrete IncrementDaoImpl, so getDaoInterface must return
		// that class for this call.
		return ((IncrementDaoImpl) getDaoInterface()).findWordInForeignLanguage(
				word, language);
	}
	
	@Override
	protected SQLiteOpenHelper getDBHelper() {
		// Returns the shared OpenDBHelper instance, the same helper LexiconDeltaServiceImpl uses.
		return OpenDBHelper.getInstance();
	}

	/**
	 * 查找单词不区分大小写
	 * 
	 * @param query
	 */
	@Override
	public WordParcel findWordNoCase(String query) {
		IIncrementalDao dao = (IIncrementalDao) getDaoInterface();
		// A primary-key match is returned without calling findWord; the result is null only when
		// both lookups miss.
		WordParcel p = dao.findById(query);

		if (p == null) {
			/* 如果使用主键未查询到定义,则再次使用非主键方式查询 */
			p = dao.findWord(query);
		}

		return p;
	}

}
