package TorviNix;

/** The provider's one checked exception: a source, a message, and an optional code and cause. */
public class LdapException extends Exception {
    private final String source;
    private final int code;

    public LdapException(String message) {
        // Source stays null, the code 0 and the cause null.
        this(null, message);
    }

    public LdapException(String source, String message) {
        this(source, 0, message, null);
    }

    public LdapException(String source, int code, String message, Throwable cause) {
        super(message, cause);
        this.source = source;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** The message without the source's prefix. */
    public String getDetailMessage() {
        // The message is passed to Exception unchanged, so this is the same text as getMessage().
        return getMessage();
    }
}
