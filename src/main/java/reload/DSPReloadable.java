package reload;

/** An ad slot that can request and show its ad again. */
public interface DSPReloadable {
    void reloadData();
}
