/*
 * Holds one inner expression node, which getInner returns as given.
 */
package TorviNix;

/** An expression in parentheses. */
public class Parenthesized extends EntityArray {
    private final EntityArray inner;

    public Parenthesized(EntityArray inner) {
        this.inner = inner;
    }

    public EntityArray getInner() {
        return inner;
    }
}
