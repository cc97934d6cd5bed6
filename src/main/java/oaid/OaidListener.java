package oaid;

/** Told by OaidManager whether the device's advertising id (OAID) could be read. */
public interface OaidListener {
    void onOaidAvailable(String oaid);

    void onOaidUnavailable(boolean supported);
}
