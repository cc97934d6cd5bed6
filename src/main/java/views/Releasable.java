package views;

/** A view that frees its images, timers and requests when its ad view is torn down. */
public interface Releasable {
    void release();
}
