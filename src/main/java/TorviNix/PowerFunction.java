/*
 * Evaluates POWER(x, y): both arguments are evaluated first, a null in either gives null, and
 * otherwise each is converted to a double and passed to Math.pow, so the result type is always
 * DOUBLE.
 */
package TorviNix;

import java.util.List;

/** POWER(x, y) as a double. */
public class PowerFunction extends CallExpression {
    public PowerFunction(FunctionCall call, List<Expression> arguments) throws LdapException {
        super(call, arguments, 2, 2);
    }

    @Override
    public Object evaluate(EvalContext context, Bindings bindings) throws Exception {
        Object x = arg(0, context, bindings), y = arg(1, context, bindings);
        if (x == null || y == null) return null;
        // For example, 2 and 10 give 1024.0, and -8 with 0.5 gives NaN.
        return Math.pow(ValueConverter.number(x, java.sql.Types.DOUBLE).doubleValue(), ValueConverter.number(y, java.sql.Types.DOUBLE).doubleValue());
    }

    @Override
    public DataType getType(EvalContext context) {
        return DataType.of(java.sql.Types.DOUBLE);
    }
}
