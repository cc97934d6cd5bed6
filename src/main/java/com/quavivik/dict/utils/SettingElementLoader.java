/*
 * Builds the settings list from an XML asset. A pull parser walks the file and remembers the
 * latest text of class, order and type tags. At each closing element tag it reflectively
 * constructs that class with the activity, order and title. The remembered values are not reset
 * between elements, so an element without its own order or type reuses the previous one. The list
 * is sorted before return, which needs SettingElement to be Comparable.
 */
package com.quavivik.dict.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Xml;

import com.quavivik.dict.framework.AppApplication;
import com.quavivik.dict.ui.settings.SettingElement;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SettingElementLoader {

    public static List<SettingElement> loadSettingElements(Activity activity, String fileName) {
        List<SettingElement> resultList = new ArrayList<>();
        InputStream inputStream = null;

        try {
            XmlPullParser parser = Xml.newPullParser();

            // The asset is opened through the application's resources rather than the activity
            // passed in; an IOException here is logged and an empty list comes back.
            inputStream = AppApplication.getInstance().getResources().getAssets().open(fileName);
            parser.setInput(inputStream, "UTF-8");

            final int EVENT_SETTING_BLOCK = 0x00;
            final int EVENT_CLASS_BLOCK = 0x02;
            final int EVENT_ORDER_BLOCK = 0x03;
            final int EVENT_TITLE_BLOCK = 0x04;

            int event = parser.getEventType();

            int order = 0;
            String title = "";
            String className = "";
            while (event != XmlPullParser.END_DOCUMENT) {
                // 当前开始标签对应的块类型，-1 表示无需读取内容
                int block = -1;

                switch (event) {
                    case XmlPullParser.START_TAG:
                        // Only class, order and type tags lead to a text read below; settings gets
                        // a block value that the second switch ignores.
                        switch (parser.getName()) {
                            case "settings":
                                block = EVENT_SETTING_BLOCK;
                                break;
                            case "class":
                                block = EVENT_CLASS_BLOCK;
                                break;
                            case "order":
                                block = EVENT_ORDER_BLOCK;
                                break;
                            case "type":
                                block = EVENT_TITLE_BLOCK;
                                break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("element".equals(parser.getName())) {
                            try {
                                // The class must have a public (Context, int, String) constructor;
                                // any reflection failure aborts the whole load as a
                                // RuntimeException.
                                SettingElement item = (SettingElement)(Class.forName(className)
                                        .getConstructor(new Class[]{Context.class, int.class, String.class})
                                        .newInstance(activity, order, title));

                                resultList.add(item);
                            } catch (Exception e) {

                                throw new RuntimeException(e);
                            }
                        }
                        break;
                }
                switch (block) {
                    case EVENT_CLASS_BLOCK:
                        // next moves onto the tag's text node; for an empty tag it lands on the
                        // end tag instead, where getText gives null.
                        parser.next();
                        className = parser.getText();
                        break;
                    case EVENT_ORDER_BLOCK:
                        parser.next();
                        // Text such as " 3" or "x" throws NumberFormatException, which the catch
                        // below does not cover, so it leaves the method after the stream is
                        // closed.
                        order = Integer.parseInt(parser.getText());

                        break;
                    case EVENT_TITLE_BLOCK:
                        parser.next();
                        title = parser.getText();
                        break;
                }

                event = parser.next();
            }

        } catch (XmlPullParserException | IOException e) {
            // Parse and IO errors are only logged; the elements built so far are still sorted and
            // returned.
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


        Collections.sort(resultList);
        return resultList;
    }
}
