/*
 * Wraps a nested query object as an entity array and returns it unchanged.
 */
package TorviNix;

/** A nested query. */
public class Subquery extends EntityArray {
    private final Object query;

    public Subquery(Object query) {
        this.query = query;
    }

    public Object getQuery() {
        return query;
    }
}
