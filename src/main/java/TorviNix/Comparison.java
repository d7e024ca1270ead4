package TorviNix;

/** left op right; IN and NOT_IN take an ExpressionList on the right. */
public class Comparison extends InnerExpression {
    private final EntityArray left;
    private final ComparisonOperator operator;
    private final EntityArray right;

    /**
     * The operands and operator are kept as given; none is checked or copied here.
     */
    public Comparison(EntityArray left, ComparisonOperator operator, EntityArray right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    public EntityArray getLeft() {
        return left;
    }

    public ComparisonOperator getOperator() {
        return operator;
    }

    public EntityArray getRight() {
        return right;
    }
}
