/*
 * Evaluates AND or OR over two expressions, each converted to Boolean by ValueConverter. The left
 * side runs first. When it already decides the result, the right side is never evaluated, so
 * errors it would raise never happen.
 */
package TorviNix;

/** left AND/OR right in three-valued logic: FALSE decides AND, TRUE decides OR, else unknown wins over the other value. */
public class LogicalPredicate extends Predicate {
    private final Expression left;
    private final LogicalOp operator;
    private final Expression right;

    public LogicalPredicate(Expression left, LogicalOp operator, Expression right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    @Override
    public Object evaluate(EvalContext context, Bindings bindings) throws Exception {
        // The deciding value: true for OR and false for AND.
        boolean decider = operator == LogicalOp.Or;
        Boolean l = ValueConverter.toBoolean(left.evaluate(context, bindings));
        if (l != null && l == decider) return decider;
        Boolean r = ValueConverter.toBoolean(right.evaluate(context, bindings));
        if (r != null && r == decider) return decider;
        // Reached only when neither side decides. For AND, null and true give null, and true and
        // true give true.
        return l == null || r == null ? null : !decider;
    }

    @Override
    public boolean isResolvable() throws Exception {
        return left.isResolvable() && right.isResolvable();
    }
}
