/*
 * Turns the XML sync response into Note, Word and Senc objects as the SAX parser streams it. A
 * stack of open container tags decides which object a leaf element fills, and a buffer cleared at
 * each start tag collects that leaf's text. Each Notebook is handed to IWordsSaxListener.oneBook
 * when it closes, while the top-level Status and LastSyncDate are kept for getApiStatus and
 * getSyncTime. After parsing, endCheck compares the id of the last notebook with an expected one.
 */
package com.quavivik.wordbook.api.word;

import com.quavivik.wordbook.api.word.Words.Note;
import com.quavivik.wordbook.api.word.Words.Senc;
import com.quavivik.wordbook.api.word.Words.Word;
import com.quavivik.wordbook.utils.LogUtils;

import java.io.StringReader;
import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Description: 接收数据并解析xml流 <br>
 */
public class WordsSaxHandler extends DefaultHandler {

    //XML tag
    private static final String NOTE = "Notebook";

    private static final String WORD_INFO = "WordInfo";

    private static final String SENTENCE_LIST = "SentList";

    private static final String SENTENCE_INFO = "SentenceInfo";

    /**
     * Read as the response status only while the stack top is the start marker, i.e. outside any
     * Notebook, WordInfo or SentenceInfo; inside those the same tag fills the current object.
     */
    private static final String STATUS = "Status";

    /**
     * Read at any depth, since endElement checks it before looking at the stack.
     */
    private static final String LASTSYNCDATE = "LastSyncDate";

    //Type
    /**
     * 笔记本id
     */
    private static final String NOTE_ID = "NbookId";

    /**
     * 笔记本名
     */
    private static final String NOTE_NAME = "NbookName";

    /**
     * 笔记本所属语言
     */
    private static final String NOTE_LANG = "NbookLang";

    /**
     * Same tag as WORD_LASTMODIFYDATE; the stack top picks the target object.
     */
    private static final String NOTE_LASTMODIFYDATE = "LastModifiedDate";

    private static final String NOTE_STATUS = "Status";

    /**
     * 单词
     */
    private static final String WORD = "Word";

    /**
     * 单词翻译
     */
    private static final String WORD_TRANDS = "Trans";

    private static final String WORD_LANG = "Lang";

    /**
     * 音标
     */
    private static final String WORD_SYMBOL = "Symbol";

    private static final String WORD_AUDIO = "Audio";

    private static final String WORD_LEVEL = "Level";

    private static final String WORD_LASTMODIFYDATE = "LastModifiedDate";

    private static final String WORD_STATUS = "Status";

    private static final String SENTENCE = "Sentence";

    private static final String SENTENCE_TRANS = "Trans";

    private static final String SENTENCE_AUDIO = "Audio";

    /**
     * Text of the innermost element: cleared on every start tag and appended to by characters,
     * which may deliver one element's text in several chunks.
     */
    private StringBuffer mTmpBf = new StringBuffer();

    // Current Note
    private Note mCurrentNote;

    // Current Word
    private Word mCurrentWord;

    // Current Sentence
    private Senc mCurrentSentence;

    /**
     * Created at each SentList start and attached to mCurrentWord when it ends; SentenceInfo adds
     * into it, so it relies on a SentList having opened first.
     */
    private List<Senc> mSentenceList;

    private boolean mIsFinish = false;

    private IWordsSaxListener mIWordsSaxListener;

    /**
     * Stack of open container tags; startDocument pushes the start marker, which is never popped,
     * so getLast has an element throughout parsing. SentList is not pushed, so its sentences
     * resolve against SENTENCE_INFO.
     */
    private LinkedList<String> mDomType = new LinkedList<String>();

    private String mSyncTime;

    /**
     * Stays false until a top-level Status of 0 is read, so a missing or non-numeric status counts
     * as failure.
     */
    private boolean mIsApiSuccess = false;

    /**
     * The notebook in progress when the document ended, which is the last one started, or null if
     * none appeared.
     */
    private Note mLastNote;

    /**
     * A null listener aborts the parse at the first Notebook end, since the resulting exception is
     * wrapped like any listener error.
     */
    public WordsSaxHandler(IWordsSaxListener iWordsSaxListener) {
        this.mIWordsSaxListener = iWordsSaxListener;
    }

    // External entities are never loaded; they resolve to empty content.
    @Override
    public InputSource resolveEntity(String publicId, String systemId)
            throws SAXException {
        return new InputSource(new StringReader(""));
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Cleared so a leaf's end tag sees only its own text; for a container the buffer ends up
        // holding whatever followed its last child, which is ignored.
        mTmpBf.setLength(0);
        if (NOTE.equals(localName)) {
            mCurrentNote = new Note();
            // Each notebook starts with an empty word list, so WordInfo ends can append without a
            // null check.
            List<Word> mWordList = new LinkedList<Word>();
            mCurrentNote.setWordList(mWordList);
            mDomType.add(NOTE);
        } else if (WORD_INFO.equals(localName)) {
            mCurrentWord = new Word();
            mDomType.add(WORD_INFO);
        } else if (SENTENCE_LIST.equals(localName)) {
            mSentenceList = new LinkedList<Senc>();
        } else if (SENTENCE_INFO.equals(localName)) {
            mCurrentSentence = new Senc();
            // The sentence joins the list at its start tag, so it stays there even if none of its
            // fields are set.
            mSentenceList.add(mCurrentSentence);
            mDomType.add(SENTENCE_INFO);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);
        mTmpBf.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);

        try {
            String type = mDomType.getLast();
            // Checked first so the response status is taken only at top level; "0" sets success
            // and any other number, such as "3", leaves it false.
            if (DOMTYPE.START.equals(type) && STATUS.equals(localName)) {
                int resultCode = Integer.valueOf(mTmpBf.toString());
                LogUtils.e("SyncTask", "resultCode :" + resultCode);
                mIsApiSuccess = resultCode == 0 ? true : false;
                return;
            }

            if (NOTE.equals(localName)) {
                // Each notebook is handed over as soon as its end tag arrives, with its words
                // complete, before the rest of the document is parsed.
                // Pops only when the top matches, so an unexpected end tag cannot remove another
                // level.
                if (NOTE.equals(type)) {
                    mDomType.removeLast();
                }
                try {
                    // A RuntimeException from the listener is wrapped so it passes the generic
                    // catch below and aborts the parse; HttpExecutor then reports failure.
                    mIWordsSaxListener.oneBook(mCurrentNote);
                } catch (RuntimeException e) {
                    throw new SAXException(e);
                }
                return;
            }

            if (WORD_INFO.equals(localName)) {
                // The word joins the notebook only when its element closes, after its fields and
                // sentences are set.
                mCurrentNote.getWordList().add(mCurrentWord);
                if (WORD_INFO.equals(type)) {
                    mDomType.removeLast();
                }
                return;
            }

            if (SENTENCE_INFO.equals(localName)) {
                if (SENTENCE_INFO.equals(type)) {
                    mDomType.removeLast();
                }
                return;
            }

            if (SENTENCE_LIST.equals(localName)) {
                // No stack pop here because SentList was never pushed.
                mCurrentWord.setSentList(mSentenceList);
                return;
            }

            if (LASTSYNCDATE.equals(localName)) {
                LogUtils.e("SyncTask", "start.equals(type) LASTSYNCDATE:"
                        + mTmpBf.toString());
                mSyncTime = mTmpBf.toString();
                return;
            }

            // Leaf values: the stack top, not the tag name alone, decides which object a tag such
            // as Status, Trans or Audio fills.
            String tmpStr = mTmpBf.toString();
            if (NOTE.equals(type)) {
                if (NOTE_ID.equals(localName)) {
                    // A non-numeric id throws, is printed by the catch below, and leaves the id at
                    // 0 while parsing continues.
                    mCurrentNote.setNbookId(Integer.parseInt(tmpStr));
                } else if (NOTE_NAME.equals(localName)) {
                    mCurrentNote.setNbookName(tmpStr);
                } else if (NOTE_LANG.equals(localName)) {
                    mCurrentNote.setNbookLang(tmpStr);
                } else if (NOTE_STATUS.equals(localName)) {
                    mCurrentNote.setStatus(Integer.parseInt(tmpStr));
                } else if (NOTE_LASTMODIFYDATE.equals(localName)) {
                    mCurrentNote.setLastModifiedDate(tmpStr);
                }
            } else if (WORD_INFO.equals(type)) {
                if (WORD.equals(localName)) {
                    mCurrentWord.setWord(tmpStr);
                } else if (WORD_TRANDS.equals(localName)) {
                    mCurrentWord.setTrans(tmpStr);
                } else if (WORD_LANG.equals(localName)) {
                    mCurrentWord.setLang(tmpStr);
                } else if (WORD_SYMBOL.equals(localName)) {
                    mCurrentWord.setSymbol(tmpStr);
                } else if (WORD_LEVEL.equals(localName)) {
                    mCurrentWord.setLevel(Integer.valueOf(tmpStr));
                } else if (WORD_STATUS.equals(localName)) {
                    mCurrentWord.setStatus(Integer.valueOf(tmpStr));
                } else if (WORD_LASTMODIFYDATE.equals(localName)) {
                    mCurrentWord.setLastModifiedDate(tmpStr);
                } else if (WORD_AUDIO.equals(localName)) {
                    mCurrentWord.setAudio(tmpStr);
                }
            } else if (SENTENCE_INFO.equals(type)) {
                if (SENTENCE.equals(localName)) {
                    mCurrentSentence.setSentence(tmpStr);
                } else if (SENTENCE_TRANS.equals(localName)) {
                    mCurrentSentence.setTrans(tmpStr);
                } else if (SENTENCE_AUDIO.equals(localName)) {
                    mCurrentSentence.setAudio(tmpStr);
                }
            }
        } catch (SAXException e) {
            // SAXExceptions, including wrapped listener errors, propagate and stop the parse;
            // anything else, such as a bad number, is only logged and that element is skipped.
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        LogUtils.e("SyncTask", "startDocument:" + System.currentTimeMillis());
        // Bottom-of-stack marker; see mDomType.
        mDomType.add(DOMTYPE.START);
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
        mIsFinish = true;
        // Keeps the final notebook for endCheck and clears the current one.
        mLastNote = mCurrentNote;
        mCurrentNote = null;
        LogUtils.e("SyncTask", "endDocument:" + System.currentTimeMillis());
    }

    public boolean getApiStatus() {
        return mIsApiSuccess;
    }

    public String getSyncTime() {
        return mSyncTime;
    }
    /**
     * False until endDocument has run. With no notebook parsed it returns true; otherwise only
     * when the last notebook's id matches, e.g. last NbookId 12 gives true for endCheck(12) and
     * false for endCheck(7).
     */
    public boolean endCheck(int lastNoteId) {
        if (!mIsFinish)
            return false;

        LogUtils.e("SyncTask", "mLastNote:" + mLastNote);
        LogUtils.e("SyncTask", "mCurrentNote:" + mCurrentNote);
        if (mLastNote != null && mLastNote.getNbookId()!= lastNoteId) {
            return false;
        }
        LogUtils.e("SyncTask", "endCheck true...");
        return true;
    }

    /**
     * Receives each parsed notebook on the thread running the parser, not the main thread.
     */
    public interface IWordsSaxListener {
        /**
         * 收到筆記本数据后执行函数
         * 
         * @param note
         */
        void oneBook(Note note);
    }

    /**
     * Holds the stack marker for document level; it is never an XML tag name.
     */
    private interface DOMTYPE {
        String START = "start";
    }
}
