/*
 * A parse-tree NOT node. The parser also wraps a LIKE comparison in it for NOT LIKE.
 */
package TorviNix;

/** NOT operand. */
public class NotExpression extends InnerExpression {
    private final EntityArray operand;

    public NotExpression(EntityArray operand) {
        this.operand = operand;
    }

    public EntityArray getOperand() {
        return operand;
    }
}
