package callback;

/** Receives the outcome of a load: its data, or the failure. */
public interface ResultCallback<T> {

    void onNewResult(T data);

    void onFailure(Throwable e);

    /** The load found nothing (more) to show; it is neither a result nor a failure. */
    default void onNoMoreResult() {
    }
}
