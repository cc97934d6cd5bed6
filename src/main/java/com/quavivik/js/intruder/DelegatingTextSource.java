/*
 * Holds one process-wide TextSource and forwards both getters to it; until setDelegate gets a
 * non-null source, both return the empty strings of TextSource.EMPTY.
 */
package com.quavivik.js.intruder;

/**
 * 单例，将文本请求转发给设置的TextSource
 */
public class DelegatingTextSource implements TextSource {

    private static volatile DelegatingTextSource instance;

    private TextSource delegate = EMPTY;

    private DelegatingTextSource() {
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads each creating one.
     */
    public static DelegatingTextSource getInstance() {
        if (instance == null)
            synchronized (DelegatingTextSource.class) {
                if (instance == null) {
                    instance = new DelegatingTextSource();
                }
            }
        return instance;
    }

    @Override
    public String getPrimary() {
        return delegate.getPrimary();
    }

    @Override
    public String getSecondary() {
        return delegate.getSecondary();
    }

    /**
     * A null argument is ignored, so the previous delegate stays in place.
     */
    public void setDelegate(TextSource delegate) {
        if (null != delegate) {
            this.delegate = delegate;
        }
    }
}
