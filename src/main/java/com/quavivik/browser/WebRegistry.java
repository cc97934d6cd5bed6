/*
 * Process-wide registry that keeps, by string key, JavaScript bridges, action bar views, margins,
 * buttons and browser options. It also holds a map of global string parameters and a stack of
 * options. One instance is made when the class loads and is returned by getInstance. Every put
 * ignores null keys and values and keeps the first value for a key, so a key must be removed
 * before it can take a new value. nextKey makes the keys callers store under.
 */
package com.quavivik.browser;

import com.quavivik.acionbar.BaseActionBarActivity2;
import com.quavivik.browser.option.BrowserOption;
import com.quavivik.js.JsBridge;

import java.util.HashMap;
import java.util.Stack;

/**
 * <p>
 * 进程内的注册表，按key存储JS事件、ActionBar、边距、按钮及浏览器配置等参数
 */
public class WebRegistry {

    /**
     * Created in the static initializer, so there is one per class loader and no lock is needed to
     * get it.
     */
    private static WebRegistry instance = new WebRegistry();
    //-----------------JS处理业务逻辑层
    private HashMap<String, JsBridge> jsEvents = new HashMap<String, JsBridge>();
    //-----------------Activity业务逻辑层
    public HashMap<String, BaseActionBarActivity2.ActionBarViews> actionBarItems = new HashMap<String, BaseActionBarActivity2.ActionBarViews>();
    public HashMap<String, ViewMargins> margins = new HashMap<String, ViewMargins>();
    public HashMap<String, ActionBarButtons> buttons = new HashMap<String, ActionBarButtons>();
    //-----------------全局配置及记录业务逻辑层
    public HashMap<String, BrowserOption> options = new HashMap<String, BrowserOption>();
    private HashMap<String, String> globalParams = new HashMap<String, String>();
    private Stack<BrowserOption> optionStack = new Stack<BrowserOption>();
    private HashMap<String, BrowserOption> optionsById = new HashMap<String, BrowserOption>();

    /**
     * actionBarItems is public and may be set to null from outside. This getter and the other lazy
     * getters put back an empty map instead of failing.
     */
    private HashMap<String, BaseActionBarActivity2.ActionBarViews> getActionBarItems() {
        if (actionBarItems == null) {
            actionBarItems = new HashMap<String, BaseActionBarActivity2.ActionBarViews>();
        }
        return actionBarItems;
    }


    private HashMap<String, ActionBarButtons> getButtons() {
        if (buttons == null) {
            buttons = new HashMap<String, ActionBarButtons>();
        }
        return buttons;
    }

    private HashMap<String, ViewMargins> getMargins() {
        if (margins == null) {
            margins = new HashMap<String, ViewMargins>();
        }
        return margins;
    }

    private HashMap<String, BrowserOption> getOptionsById() {
        if (optionsById == null) {
            optionsById = new HashMap<String, BrowserOption>();
        }
        return optionsById;
    }

    public static WebRegistry getInstance() {
        return instance;
    }

    /**
     * The last key given out, in milliseconds. It is shared by all callers and guarded by
     * nextKey's lock.
     */
    private static long lastKey;

    /**
     * The key for a new registration: the current time in milliseconds, raised past the last key
     * given out, so that screens made in the same millisecond get keys of their own.
     */
    public static synchronized String nextKey() {
        // Example: with lastKey 1000 and the clock at 1000, the key is 1001. A second call while
        // the clock still reads 1000 gives 1002, and once the clock reads 1500 the key is 1500.
        lastKey = Math.max(System.currentTimeMillis(), lastKey + 1);
        return String.valueOf(lastKey);
    }

    /**
     * 获取JS事件
     */
    private HashMap<String, JsBridge> getJsEvents() {
        if (jsEvents == null) {
            jsEvents = new HashMap<String, JsBridge>();
        }
        return jsEvents;
    }

    private HashMap<String, BrowserOption> getOptions() {
        if (options == null) {
            options = new HashMap<String, BrowserOption>();
        }
        return options;
    }

    private Stack<BrowserOption> getOptionStack() {
        if (optionStack == null) {
            optionStack = new Stack<BrowserOption>();
        }
        return optionStack;
    }

    public void removeActionBarItem(String Key) {
        // The lookup makes removal of an absent key do nothing; HashMap.remove alone would also
        // leave the map unchanged in that case.
        if (getActionBarItems().get(Key) != null) {
            getActionBarItems().remove(Key);
        }
    }

    public void removeButton(String Key) {
        if (getButtons().get(Key) != null) {
            getButtons().remove(Key);
        }
    }

    public void removeMargin(String Key) {
        if (getMargins().get(Key) != null) {
            getMargins().remove(Key);
        }
    }

    public void removeOptionById(String Key) {
        if (getOptionsById().get(Key) != null) {
            getOptionsById().remove(Key);
        }
    }

    public void removeJsEvent(String Key) {
        if (getJsEvents().get(Key) != null) {
            getJsEvents().remove(Key);
        }
    }

    public void removeOption(String Key) {
        if (getOptions().get(Key) != null) {
            getOptions().remove(Key);
        }
    }

    /**
     * 清除全局参数
     */
    public void clearGlobalParams() {
        // Empties the map but keeps the same object, so references obtained from getGlobalParams
        // stay valid.
        getGlobalParams().clear();
    }

    public BaseActionBarActivity2.ActionBarViews getActionBarItem(String Key) {
        return getActionBarItems().get(Key);
    }

    public ActionBarButtons getButton(String Key) {
        return getButtons().get(Key);
    }

    public ViewMargins getMargin(String Key) {
        return getMargins().get(Key);
    }

    public BrowserOption getOptionById(String Key) {
        return getOptionsById().get(Key);
    }

    public JsBridge getJsEvent(String Key) {
        return getJsEvents().get(Key);
    }

    public BrowserOption getCurrentOption() {
        // Returns null instead of throwing EmptyStackException when no option has been pushed.
        return getOptionStack().empty() ? null : getOptionStack().peek();
    }

    public BrowserOption getOption(String Key) {
        return getOptions().get(Key);
    }

    /**
     * Returns the live map, not a copy, so changes by the caller bypass putGlobalParam's null and
     * first-write rules.
     */
    public HashMap<String, String> getGlobalParams() {
        if (globalParams == null) {
            globalParams = new HashMap<String, String>();
        }
        return globalParams;
    }

    public void popOption() {
        // A pop on an empty stack does nothing, so extra pops do not throw.
        if (getOptionStack().empty()) {
            return;
        }
        getOptionStack().pop();
    }

    public void pushOption(BrowserOption option) {
        // Null is accepted here, unlike in the put methods; getCurrentOption then returns null
        // while it is on top.
        getOptionStack().push(option);
    }

    public void putActionBarItem(String Key, BaseActionBarActivity2.ActionBarViews Item) {
        // First write wins: a second put with the same key is ignored, and a null key or item is
        // dropped without error.
        if (Key != null && Item != null)
            if (!getActionBarItems().containsKey(Key)) {
                getActionBarItems().put(Key, Item);
            }
    }

    public void putButton(String Key, ActionBarButtons Item) {
        if (Key != null && Item != null)
            if (!getButtons().containsKey(Key)) {
                getButtons().put(Key, Item);
            }
    }

    public void putMargin(String Key, ViewMargins Item) {
        if (Key != null && Item != null)
            if (!getMargins().containsKey(Key)) {
                getMargins().put(Key, Item);
            }
    }

    public void putOptionById(String Key, BrowserOption Item) {
        if (Key != null && Item != null)
            if (!getOptionsById().containsKey(Key)) {
                getOptionsById().put(Key, Item);
            }
    }

    public void putJsEvent(String Key, JsBridge Item) {
        if (Key != null && Item != null)
            if (!getJsEvents().containsKey(Key)) {
                getJsEvents().put(Key, Item);
            }
    }

    public void putOption(String Key, BrowserOption Item) {
        if (Key != null && Item != null)
            if (!getOptions().containsKey(Key)) {
                getOptions().put(Key, Item);
            }
    }

    public void putGlobalParam(String Key, String Value) {
        // The same rule holds for global parameters: the first value for a key stays until
        // clearGlobalParams.
        if (Key != null && Value != null)
            if (!getGlobalParams().containsKey(Key)) {
                getGlobalParams().put(Key, Value);
            }
    }
}
