/*
 * Hook for putting text on a TextView. applyText forwards to setText unless a subclass overrides
 * it.
 */
package com.quavivik.framework.automaticupdate;

import android.widget.TextView;

public abstract class TextSetter {
    public abstract void setText(TextView view, String text);

    //如果需要从配置里处理文本，就要在自己的代码里，覆写这个方法
    public void applyText(TextView view, String text) {
        setText(view, text);
    };
}
