/*
 * Lazily parses the bundled lexicons.xml asset into a static, order-sorted list of LexiconEntry
 * objects. Every lookup loads the list first if it is still null. Entries are found by type id, by
 * source and target short names, or by non-default language and direction. After a successful
 * load, WordDetailStatusManager is initialised. The remaining predicates decide which language
 * pairs and entries count as supported.
 */
package com.quavivik.dict.framework.lexicon;

import android.util.Xml;

import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.framework.manager.WordDetailStatusManager;
import com.quavivik.dict.utils.LogUtils2;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <p>说明：词典列表加载器</p>
 */
public class LexiconLoader {

    /**
     * Asset name opened through the application context's AssetManager.
     */
    private static final String ASSET_FILE_NAME = "lexicons.xml";

    /**
     * Null until a parse succeeds; afterwards every getter returns entries from this same list.
     */
    private static List<LexiconEntry> lexicons;

    /**
     * 通过语种源的id，获取LexiconEntry实例
     *      如果本地已经存在，则从本地直接获取，否则，则重新读取
     * @param type 语种源的id
     */
    public static LexiconEntry getLexiconById(int type) {
        if (lexicons == null) {
            loadLexicons();
        }
        // Returns the first entry with this type, which is the one with the lowest order because
        // the list is sorted.
        for (LexiconEntry l : lexicons) {
            if (l.getType() == type) {
                return l;
            }
        }

        return null;
    }

    /**
     * 通过语种源的源语种和译文语种，获取LexiconEntry实例
     *      如果本地已经存在，则从本地直接获取，否则，则重新读取
     */
    public static LexiconEntry getLexiconByLangPair(String from, String to) {
        if (lexicons == null) {
            loadLexicons();
        }
        // Only the arguments are lowercased. The stored short names are compared as they are, so
        // they must already be lowercase to match.
        from = from.toLowerCase();
        to = to.toLowerCase();
        for (LexiconEntry l : lexicons) {
            String f = l.getFromLanguage().getShortName();
            String t = l.getToLanguage().getShortName();
            if (f.equals(from) && t.equals(to)) {
                return l;
            }
        }
        return null;
    }

    /**
     * 通过目标语种和是否方向调换，查找LexiconEntry实例
     */
    public static LexiconEntry getLexiconByLang(String lang, boolean isReversed) {
        if (lexicons == null) {
            loadLexicons();
        }
        lang = lang.toLowerCase();
        for (LexiconEntry l : lexicons) {
            // Matches on the non-default side of each entry plus its direction. This way "jp" with
            // isReversed false and "jp" with isReversed true can select the two directions of one
            // pair.
            String t = l.getTargetLanguage().getShortName();
            boolean r = l.isReversed();
            if (t.equals(lang) && r == isReversed) {
                return l;
            }
        }

        return null;
    }

    public static List<LexiconEntry> getAllLexicons() {
        if (lexicons == null) {
            loadLexicons();
        }

        return lexicons;
    }

    /**
     * 读取本地lexicons.xml，并且生成LexiconEntry实例
     */
    private static void loadLexicons() {
        // Pull-parses the asset. Child tags fill the local variables, and an entry is built when a
        // closing lexicon tag arrives.
        InputStream inputStream = null;
        try {
            List<LexiconEntry> list = null;
            inputStream = AppApplication.appContext.getResources().getAssets().open(ASSET_FILE_NAME);
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(inputStream, "UTF-8");
            int eventType = xmlPullParser.getEventType();
            // These values are not reset between lexicon elements, so a tag missing from one
            // element keeps the value from the element before it.
            String letter = null;
            String from = null;
            String to = null;
            Integer order = null;
            Integer type = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // The list exists only once START_DOCUMENT has been seen; until then no
                        // entry can be added.
                        list = new ArrayList<LexiconEntry>();
                        break;
                    case XmlPullParser.START_TAG:
                        String name = xmlPullParser.getName();
                        switch (name) {
                            case "name":
                                // Moves to the text event inside the tag so getText returns the
                                // element's content. The loop's next() then moves past it.
                                eventType = xmlPullParser.next();
                                letter = xmlPullParser.getText();
                                break;
                            case "from":
                                eventType = xmlPullParser.next();
                                from = xmlPullParser.getText();
                                break;
                            case "to":
                                eventType = xmlPullParser.next();
                                to = xmlPullParser.getText();
                                break;
                            case "order":
                                eventType = xmlPullParser.next();
                                // A non-numeric order or type makes parseInt throw
                                // NumberFormatException, which this method does not catch.
                                order = Integer.parseInt(xmlPullParser.getText());
                                break;
                            case "type":
                                eventType = xmlPullParser.next();
                                type = Integer.parseInt(xmlPullParser.getText());
                                break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Before the first order and type have been read, no entry is built, even
                        // at a closing lexicon tag.
                        if (order != null && type != null && list != null) {
                            if ("lexicon".equals(xmlPullParser.getName())) {
                                LexiconEntry l = new LexiconEntry(letter, from, to, order, type);
                                list.add(l);
                            }
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
            if (list != null) {
                // Sorts by LexiconEntry order so that the first-match lookups return the lowest
                // order.
                Collections.sort(list);
                lexicons = list;
                // Runs only after the list has been assigned, so the manager's init can read the
                // loaded lexicons.
                WordDetailStatusManager.getInstance().init();
            }
        } catch (XmlPullParserException | IOException e) {
            // On a parse or I/O error, lexicons stays null, and the next getter call tries the
            // whole load again.
            LogUtils2.logErrorWithStack("", "", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtils2.logErrorWithStack("", "", e);
                }
            }
        }
    }

    public static boolean isSupportedLexiconId(int lexiconId) {
        LexiconEntry lexiconEntry = getLexiconById(lexiconId);
        return isSupportedLexicon(lexiconEntry);
    }

    public static boolean isSupportedLexicon(LexiconEntry lexiconEntry) {
        return lexiconEntry != null && isSupportedLangPair(lexiconEntry.getFromShortName(), lexiconEntry.getToShortName());
    }

    public static boolean isSupportedLangPair(String fromlang, String tolang) {
        // A pair counts as supported when the target is "en" or either side is "jp". For example,
        // kr to en is supported, but en to kr is not.
        return "en".equals(tolang) || "jp".equals(fromlang) || "jp".equals(tolang);
    }

    /**
     * Words of a Japanese lexicon carry their kana reading as the word extension.
     */
    public static boolean isWordExtSupported(LexiconEntry lexiconEntry) {
        // Because it checks the non-default side, both directions of a Japanese pair qualify.
        return lexiconEntry != null && "jp".equals(lexiconEntry.getTargetLanguage().getShortName());
    }
}
