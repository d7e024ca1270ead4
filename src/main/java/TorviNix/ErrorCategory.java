package TorviNix;

/** What an error is about. */
public enum ErrorCategory {
    /**
     * GENERAL is the default for ErrorInfo and its Builder.
     */
    GENERAL, DATA_SOURCE
}
