/*
 * Holds a parsed arithmetic expression's left operand, operator and right operand; it only stores
 * and returns them and computes nothing.
 */
package TorviNix;

/** left op right with an arithmetic operator. */
public class ArithmeticExpression extends EntityArray {
    private final EntityArray left;
    private final ArithmeticOperator operator;
    private final EntityArray right;

    public ArithmeticExpression(EntityArray left, ArithmeticOperator operator, EntityArray right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    public EntityArray getLeft() {
        return left;
    }

    public ArithmeticOperator getOperator() {
        return operator;
    }

    public EntityArray getRight() {
        return right;
    }
}
