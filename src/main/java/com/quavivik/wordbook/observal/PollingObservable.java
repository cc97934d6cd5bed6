/*
 * Broadcasts polling progress to registered monitors. Callers register IPollingMonitor objects,
 * then report an event code with notifyChanged; the code picks one monitor method and the calls
 * are posted to the main thread, so monitors run there. The monitor list is static and
 * copy-on-write, so every instance shares it and it may change while a dispatch is iterating.
 */
package com.quavivik.wordbook.observal;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

public class PollingObservable {
    /**
     * Event codes taken by notifyChanged(long, int, String, RspInfo); each selects one
     * IPollingMonitor method, e.g. NOTIFY_SUCCESS calls success.
     */
    public static final int NOTIFY_START = 1;
    public static final int NOTIFY_ERROR = 2;
    public static final int NOTIFY_INTERRUPT = 3;
    public static final int NOTIFY_SUCCESS = 4;
    public static final int NOTIFY_TIMEOUT = 5;
    private static PollingObservable sPollingObservable;
    /**
     * Iteration walks a snapshot, so registering or unregistering during a dispatch does not throw
     * and does not change which monitors that dispatch calls.
     */
    private static List<IPollingMonitor> sIPollingMonitor = new CopyOnWriteArrayList<>();

    /**
     * Extra detail passed through to monitors; errorFlag stays ERROR unless the sender sets
     * ERROR_OTHER_SYNCING.
     */
    public static class RspInfo {
        public static final int ERROR = 0;
        public static final int ERROR_OTHER_SYNCING = 1;

        /**
         * @see {@link RspInfo#ERROR}
         * @see {@link RspInfo#ERROR_OTHER_SYNCING}
         */
        public int errorFlag = ERROR;
    }

    public interface IPollingNotifyChanged {
        void notifyChanged(IPollingMonitor iPollingMonitor);
    }

    public interface IPollingMonitor {
        void start(long user, String flag, RspInfo rspInfo);

        void error(long user, String flag, RspInfo rspInfo);

        void interrupt(long user, String flag, RspInfo rspInfo);

        void success(long user, String flag, RspInfo rspInfo);

        void timeout(long user, String flag, RspInfo rspInfo);
    }

    /**
     * Bound to the main looper, so every callback runs on the main thread whatever thread called
     * notifyChanged.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public static PollingObservable instance() {
        if (sPollingObservable == null) {
            synchronized (PollingObservable.class) {
                if (sPollingObservable == null) {
                    sPollingObservable = new PollingObservable();
                }
            }
        }
        return sPollingObservable;
    }

    public void register(IPollingMonitor iPollingMonitor) {
        if (iPollingMonitor == null) {
            return;
        }
        // Duplicates are judged by equals, so an equal monitor is added only once.
        if (sIPollingMonitor.contains(iPollingMonitor)) {
            return;
        }
        sIPollingMonitor.add(iPollingMonitor);
    }

    public void unregister(IPollingMonitor iPollingMonitor) {
        if (iPollingMonitor == null) {
            return;
        }
        sIPollingMonitor.remove(iPollingMonitor);
    }

    public void clear() {
        sIPollingMonitor.clear();
    }

    /**
     * The list is read when the posted Runnable runs, not at call time, so a monitor unregistered
     * in between is not called.
     */
    public void notifyChanged(final IPollingNotifyChanged iPollingNotifyChanged) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IPollingMonitor iPollingMonitor : sIPollingMonitor) {
                    if (iPollingMonitor == null) {
                        continue;
                    }
                    iPollingNotifyChanged.notifyChanged(iPollingMonitor);
                }
            }
        });
    }

    /**
     * Unknown codes fall to default and call nothing; e.g. result 4 calls success(user, flag,
     * rspInfo) on each monitor, result 0 calls none.
     */
    public void notifyChanged(final long user, final int result, final String flag, final RspInfo rspInfo) {
        notifyChanged(new IPollingNotifyChanged() {
            @Override
            public void notifyChanged(IPollingMonitor iPollingMonitor) {
                switch (result) {
                    case NOTIFY_START:
                        iPollingMonitor.start(user, flag, rspInfo);
                        break;
                    case NOTIFY_ERROR:
                        iPollingMonitor.error(user, flag, rspInfo);
                        break;
                    case NOTIFY_INTERRUPT:
                        iPollingMonitor.interrupt(user, flag, rspInfo);
                        break;
                    case NOTIFY_SUCCESS:
                        iPollingMonitor.success(user, flag, rspInfo);
                        break;
                    case NOTIFY_TIMEOUT:
                        iPollingMonitor.timeout(user, flag, rspInfo);
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
