package TorviNix;

/** Hears the records and errors of a DnsMxLookup. */
public interface DnsListener {
    void onMxRecord(int id, String name, String exchange, int priority, int ttl, int rCode, String status,
            boolean terminated);

    /**
     * Reports a failure as a numeric code with its text.
     */
    void onError(int code, String description);
}
