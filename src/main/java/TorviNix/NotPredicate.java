/*
 * Negates the operand after ValueConverter turns it into a Boolean. A null Boolean is returned as
 * null, not negated.
 */
package TorviNix;

/** NOT operand; unknown stays unknown. */
public class NotPredicate extends Predicate {
    private final Expression operand;

    public NotPredicate(Expression operand) {
        this.operand = operand;
    }

    @Override
    public Object evaluate(EvalContext context, Bindings bindings) throws Exception {
        Boolean b = ValueConverter.toBoolean(operand.evaluate(context, bindings));
        return b == null ? null : !b;
    }

    @Override
    public boolean isResolvable() throws Exception {
        // Resolvable exactly when its operand is.
        return operand.isResolvable();
    }
}
