/*
 * Identifies a set of result values by name, with equality and hashing taken from the name alone.
 */
package TorviNix;

/** Names one set of result values. */
public final class ResultKey {
    private final String name;

    public ResultKey(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        // The name comparison is case-sensitive, so "Cache" and "cache" are different keys.
        return o instanceof ResultKey && name.equals(((ResultKey) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
