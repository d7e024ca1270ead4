package TorviNix;

/** Base of every node of the SQL syntax tree. */
public abstract class EntityArray {
    /** A literal's value; null for other nodes. */
    public Object getValue() {
        // Null unless a subclass overrides it; FunctionCall returns itself.
        return null;
    }
}
