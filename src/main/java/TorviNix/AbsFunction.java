/*
 * Evaluates ABS on one argument: null gives null, a negative value is negated and any other value
 * comes back unchanged.
 */
package TorviNix;

import java.util.List;

/** ABS(x) in x's own type. */
public class AbsFunction extends CallExpression {
    public AbsFunction(FunctionCall call, List<Expression> arguments) throws LdapException {
        super(call, arguments, 1, 1);
    }

    @Override
    public Object evaluate(EvalContext context, Bindings bindings) throws Exception {
        Object v = arg(0, context, bindings);
        if (v == null) return null;
        // The sign test reads the value as a double, while the negation goes through
        // ArithmeticOperation.compute, so its type promotion applies to the result.
        return ValueConverter.number(v, java.sql.Types.DOUBLE).signum() < 0 ? ArithmeticOperation.compute(0, ArithmeticOperator.SUBTRACT, v) : v;
    }
}
