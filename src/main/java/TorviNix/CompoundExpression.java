/*
 * Holds the two operands and the logical operator of a compound condition, exposing each through a
 * getter; it does no evaluation itself.
 */
package TorviNix;

/** left AND/OR right. */
public class CompoundExpression extends InnerExpression {
    private final EntityArray left;
    private final LogicalOp operator;
    private final EntityArray right;

    public CompoundExpression(EntityArray left, LogicalOp operator, EntityArray right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    public EntityArray getLeft() {
        return left;
    }

    public LogicalOp getOperator() {
        return operator;
    }

    public EntityArray getRight() {
        return right;
    }
}
