/*
 * Holds the operands of an IS [NOT] DISTINCT FROM comparison and whether NOT was written. It only
 * stores these through its getters and does no evaluation itself.
 */
package TorviNix;

/** left IS [NOT] DISTINCT FROM right. */
public class DistinctFromExpression extends InnerExpression {
    private final EntityArray left;
    private final EntityArray right;
    /**
     * True for IS NOT DISTINCT FROM.
     */
    private final boolean negated;

    public DistinctFromExpression(EntityArray left, EntityArray right, boolean negated) {
        this.left = left;
        this.right = right;
        this.negated = negated;
    }

    public EntityArray getLeft() {
        return left;
    }

    public EntityArray getRight() {
        return right;
    }

    public boolean isNegated() {
        return negated;
    }
}
