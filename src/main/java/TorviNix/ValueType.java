package TorviNix;

/** The kind of a literal. */
public enum ValueType {
    /**
     * NULL is a kind of its own, so a null literal still has a type.
     */
    STRING, NUMBER, BOOLEAN, NULL, DATETIME
}
