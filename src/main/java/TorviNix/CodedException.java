package TorviNix;

/** Base of the unchecked component exceptions: an error code and a message. */
public class CodedException extends RuntimeException {
    private final int code;

    public CodedException(int code, String message) {
        super(message);
        this.code = code;
    }

    public CodedException(Exception cause, int code, String message) {
        super(message, cause);
        this.code = code;
    }

    public CodedException(Exception cause) {
        // A coded cause keeps its code; any other cause gets -1, with its message or class name.
        this(cause, cause instanceof CodedException ? ((CodedException) cause).getCode() : -1, describe(cause));
    }

    public int getCode() {
        return code;
    }

    /** The exception's message, or its class name when it has none. */
    public static String describe(Exception e) {
        // null gives the empty string, not a class name.
        if (e == null) return "";
        String m = e.getMessage();
        return m == null || m.isEmpty() ? e.getClass().getSimpleName() : m;
    }
}
