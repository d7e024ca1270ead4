package TorviNix;

/** Hears the events of a CommandProcess. */
public interface CommandListener {
    /**
     * Each event carries a numeric code and a text description.
     */
    void onConnected(int code, String description);

    void onDisconnected(int code, String description);

    void onError(int code, String description);

    void onStdout(byte[] data);

    void onStderr(byte[] data);
}
