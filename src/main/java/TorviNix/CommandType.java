package TorviNix;

/** The kind of statement. */
public enum CommandType {
    /**
     * UNKNOWN covers statements of none of the other kinds.
     */
    UNKNOWN, SELECT, INSERT, UPDATE, DELETE, EXECUTE
}
