/*
 * Callback contract reporting progress as a done flag with percentage, or an integer error code.
 */
package app.constant;

public interface ProgressListener {
    void onProgress(boolean done, int percent);

    void onError(int errorCode);
}
