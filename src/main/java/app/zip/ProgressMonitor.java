/*
 * Tracks progress, state and outcome of a zip operation for a worker thread and its observers. The
 * worker sets totalWork, then calls addWork repeatedly, which recomputes percent and blocks while
 * paused; other threads call getters, cancel or setPaused. begin, fail and clearError each call
 * reset first, wiping counters and result before setting state. paused is volatile so that
 * setPaused from another thread ends the wait loop in addWork.
 */
package app.zip;

import net.lingala.zip4j.exception.ZipException;

public class ProgressMonitor {
    /**
     * begin, fail and clearError store STEP_ values in state, not these STATE_ values.
     */
    public static final int STATE_READY = 0;
    public static final int STATE_BUSY = 1;

    public static final int STEP_PREPARE = 0;
    public static final int STEP_EXTRACT = 1;
    public static final int STEP_ABORTED = 2;
    public static final int STEP_COMPLETE = 3;

    /**
     * reset sets RESULT_UNKNOWN; otherwise only setResult changes result.
     */
    public static final int RESULT_UNKNOWN = -1;
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILED = 1;
    public static final int RESULT_ERROR = 2;
    public static final int RESULT_CANCELLED = 3;
    public static final int RESULT_PENDING = 4;
    private long workDone;
    private boolean cancelled;
    private Throwable exception;
    private int result;
    private String currentFile;
    private int percent;
    private int state;
    private int fileIndex;
    private long totalWork;
    private volatile boolean paused;

    /**
     * Starts with result RESULT_UNKNOWN, zero counters, state 0, and neither cancelled nor paused.
     */
    public ProgressMonitor() {
        reset();
        percent = 0;
    }

    public void addWork(long units) {
        workDone += units;

        // Integer truncation: 250 of 1000 units gives 25, 999 gives 99; with totalWork zero or
        // less, percent keeps its old value and no division by zero occurs.
        if (totalWork > 0) {
            percent = (int) ((workDone * 100) / totalWork);
            // Clamps overshoot, e.g. 1200 of 1000 units gives 120, stored as 100.
            if (percent > 100) {
                percent = 100;
            }
        }
        // 暂停期间阻塞当前线程
        while (paused) {
            // Polls every 150 ms until setPaused(false); an interrupt is swallowed and the loop
            // keeps waiting, so interruption alone cannot end a pause.
            try {
                Thread.sleep(150);
            } catch (InterruptedException e) {
            }
        }
    }

    public Throwable getException() {
        return exception;
    }

    public String getCurrentFile() {
        return currentFile;
    }

    public int getFileIndex() {
        return fileIndex;
    }

    public int getPercent() {
        return percent;
    }

    public int getResult() {
        return result;
    }

    public int getState() {
        return state;
    }

    public long getTotalWork() {
        return totalWork;
    }

    public long getWorkDone() {
        return workDone;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Only raises the flag; the worker must poll isCancelled, and nothing here clears it again.
     */
    public void cancel() {
        cancelled = true;
    }

    public void fail(Throwable t) throws ZipException {
        // reset runs first, so result returns to RESULT_UNKNOWN and counters to zero before state
        // and exception are recorded.
        reset();
        state = STEP_ABORTED;
        exception = t;
    }

    public void begin() throws ZipException {
        reset();
        state = STEP_PREPARE;
    }

    public void clearError() {
        reset();
        // Clears exception, which reset alone leaves in place.
        exception = null;
        state = STEP_PREPARE;
    }

    /**
     * Leaves state, exception, cancelled and paused untouched.
     */
    public void reset() {
        result = RESULT_UNKNOWN;
        fileIndex = 0;
        currentFile = null;
        totalWork = 0;
        workDone = 0;
        percent = 0;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setException(Throwable exception) {
        this.exception = exception;
    }

    public void setCurrentFile(String currentFile) {
        this.currentFile = currentFile;
    }


    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setFileIndex(int fileIndex) {
        this.fileIndex = fileIndex;
    }

    public void setTotalWork(long totalWork) {
        this.totalWork = totalWork;
    }
}
