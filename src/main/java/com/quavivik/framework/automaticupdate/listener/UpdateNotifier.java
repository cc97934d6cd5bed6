/*
 * A process-wide Observable that broadcasts integer update states to registered observers; the int
 * is boxed to an Integer as the notification argument.
 */
package com.quavivik.framework.automaticupdate.listener;

import java.util.Observable;

public class UpdateNotifier extends Observable {

    public static final int STATE_UNKNOWN = -999;

    public static final int STATE_NONE = -1;

    private static UpdateNotifier instance;

    /**
     * Private so the static block below creates the only instance, which exists once the class is
     * initialised.
     */
    private UpdateNotifier() {

    }

    static {
        instance = new UpdateNotifier();
    }

    public static UpdateNotifier getInstance() {
        return instance;
    }


    public void notifyState(int state) {
        // Observable only delivers to observers while its changed flag is set, so it is raised
        // right before each notify.
        setChanged();
        notifyObservers(state);
    }


}
