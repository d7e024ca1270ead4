package TorviNix;

/** Switches of the SQL engine. */
public enum ConfigOption {
    /**
     * Read through Configuration, which always returns the caller's default.
     */
    SupportIntervalExpressions
}
