package TorviNix;

/** Culture names of the message tables. */
public final class MessageDomain {
    /** The culture whose messages the translation tables hold: Japanese. */
    public static final String DEFAULT = "ja-JP";

    /**
     * Holds constants only, so it is never instantiated.
     */
    private MessageDomain() {
    }
}
