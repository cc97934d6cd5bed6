/*
 * Wraps the word book agent for the current account. It builds word models tagged with the XIAOD
 * source type, checks whether a word is already added, adds or deletes words, and toggles between
 * the two. Each call reads the user id from AccountManager at call time and reports through
 * callbacks. addWord chains WordAddCheckCallback and then BookLoadCallback, so a word goes into
 * the default book only after the check finds it absent. addWordAuto leaves the choice of book to
 * the agent.
 */
package com.quavivik.dict.utils;

import com.quavivik.account.AccountManager;
import com.quavivik.dict.framework.lexicon.LexiconEntry;
import com.quavivik.dict.framework.lexicon.LexiconLoader;
import com.quavivik.wordbook.agent.HJKitWordBookAgent;
import com.quavivik.wordbook.agent.HJWordFromType;
import com.quavivik.wordbook.agent.callback.IAddWordAutoCallback;
import com.quavivik.wordbook.agent.callback.IAddWordCallback;
import com.quavivik.wordbook.agent.callback.IDeleteWordCallback;
import com.quavivik.wordbook.agent.callback.IIsAddWordCallback;
import com.quavivik.wordbook.db.table.RawBookTable;
import com.quavivik.wordbook.db.table.RawWordTable;

import java.util.List;

public class WordBookHelper {

  public static RawWordTable.DbWordModel createWordModelFromLexicon(int lexiconId, String word,
      String pos, String trans) {
    // Takes the source and target language codes from the lexicon with this id, so callers pass
    // only an id.
    LexiconEntry logicId = LexiconLoader.getLexiconById(lexiconId);
    return createWordModel(logicId.getFromLanguage().getCode(),
        logicId.getToLanguage().getCode(), word, pos, trans);
  }

  /**
   * 添加到单词本
   *
   * @param wordModel 要添加的单词
   * @param callback 添加回调
   */
  public static void addWord(RawWordTable.DbWordModel wordModel, final IAddWordCallback callback) {
    long userId = AccountManager.getInstance().getUserId();
    // The user id captured here is the one used later for loading the book and adding the word,
    // even if the account changes in between.
    HJKitWordBookAgent
        .isAddWord(wordModel, userId, false, new WordAddCheckCallback(userId, wordModel,
            callback), -1L);
  }

  public static RawWordTable.DbWordModel createWordModelWithServerId(String fromLanguage,
      String toLanguage, String word, long serverId, String pos, String trans) {
    RawWordTable.DbWordModel wordModel = new RawWordTable.DbWordModel(fromLanguage,
        toLanguage, word, pos, HJWordFromType.XIAOD);
    // Unlike createWordModel, this also records the word's server-side id.
    wordModel.setWordServerId(serverId);
    wordModel.setTrans(trans);
    return wordModel;
  }

  public static RawWordTable.DbWordModel createWordModel(String fromLanguage,
      String toLanguage, String word, String pos, String trans) {
    RawWordTable.DbWordModel wordModel = new RawWordTable.DbWordModel(fromLanguage,
        toLanguage, word, pos, HJWordFromType.XIAOD);
    wordModel.setTrans(trans);
    return wordModel;
  }

  /**
   * 添加到单词本，不需要手动选择
   */
  public static void addWordAuto(RawWordTable.DbWordModel wordModel,
      IAddWordAutoCallback<RawWordTable.DbWordModel, List<RawBookTable.DbBookModel>> callback) {
    // Passes true as the agent's last argument. The callback receives the word model and a list of
    // book models.
    HJKitWordBookAgent
        .addWordAuto(wordModel, AccountManager.getInstance().getUserId(), callback, true);
  }

  /**
   * 从单词本中删除单词
   */
  public static void deleteWord(RawWordTable.DbWordModel wordModel,
      IDeleteWordCallback<RawWordTable.DbWordModel> callback) {
    HJKitWordBookAgent
        .deleteWord(wordModel, AccountManager.getInstance().getUserId(), callback);
  }

  /**
   * 是否已添加
   */
  public static void checkIsAddWord(RawWordTable.DbWordModel wordModel,
      IIsAddWordCallback callback) {
    HJKitWordBookAgent
        .isAddWord(wordModel, AccountManager.getInstance().getUserId(), false, callback, -1L);
  }

  public static void checkIsAddWord(String fromLanguage, String toLanguage, String word, String pos,
      IIsAddWordCallback callback) {
    RawWordTable.DbWordModel wordModel;
    // Builds a bare model with no translation; for this check only the languages, word and part of
    // speech are supplied.
    wordModel = new RawWordTable.DbWordModel(fromLanguage,
        toLanguage, word, pos, HJWordFromType.XIAOD);
    checkIsAddWord(wordModel, callback);
  }

  public static void addWordWithAudio(String fl, String tl, String word, String position,
      String trans,
      String sound, IAddWordCallback callback) {
    // fl and tl are the source and target languages. The model also carries a translation and an
    // audio value, and goes through addWord, so it is checked before being added to the default
    // book.
    RawWordTable.DbWordModel wordModel = new RawWordTable.DbWordModel(fl, tl, word, position,
        HJWordFromType.XIAOD);
    wordModel.setTrans(trans);
    wordModel.setAudio(sound);
    addWord(wordModel, callback);
  }

  public static void toggleWordAuto(final RawWordTable.DbWordModel wordModel,
      final IAddWordAutoCallback<RawWordTable.DbWordModel, List<RawBookTable.DbBookModel>> addCb,
      final IDeleteWordCallback<RawWordTable.DbWordModel> removeCb) {
    // The toggle follows the asynchronous check: a word already added is deleted, otherwise it is
    // auto-added with the agent choosing the book.
    checkIsAddWord(wordModel, new IIsAddWordCallback() {
      @Override
      public void isAddWord(boolean add) {
        if (add) {
          deleteWord(wordModel, removeCb);
        } else {
          addWordAuto(wordModel, addCb);
        }
      }
    });
  }

  public static void toggleWord(final RawWordTable.DbWordModel wordModel,
      final IAddWordCallback addCb,
      final IDeleteWordCallback<RawWordTable.DbWordModel> removeCb) {
    // Same toggle as toggleWordAuto, but the add path goes through addWord and the default book.
    checkIsAddWord(wordModel, new IIsAddWordCallback() {
      @Override
      public void isAddWord(boolean add) {
        if (add) {
          deleteWord(wordModel, removeCb);
        } else {
          // addWord repeats the is-added check before loading the default book, so this path
          // queries the agent twice.
          addWord(wordModel, addCb);
        }
      }
    });
  }

}
