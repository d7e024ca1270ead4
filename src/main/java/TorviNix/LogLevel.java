package TorviNix;

/** The category a log line is written under. */
public enum LogLevel {
    /**
     * Ordinals follow declaration order, so inserting a constant shifts those after it.
     */
    ERROR, MESSAGE, EXECUTION, DEBUG
}
