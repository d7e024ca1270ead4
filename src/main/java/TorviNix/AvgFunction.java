package TorviNix;

import java.util.List;

/** AVG(x) over the rows of the current group, as a double; null when no row has a value. */
public class AvgFunction extends SumFunction {
    public AvgFunction(FunctionCall call, List<Expression> arguments) throws LdapException {
        super(call, arguments);
    }

    @Override
    public Object evaluate(EvalContext context, Bindings bindings) throws Exception {
        Object[] t = total(context);
        // total gives the sum and the row count, or null when no row had a value. For example, a
        // sum of 7 over 2 rows gives 3.5.
        return t == null ? null : ValueConverter.number(t[0], java.sql.Types.DOUBLE).doubleValue() / (Integer) t[1];
    }

    @Override
    public DataType getType(EvalContext context) {
        return DataType.of(java.sql.Types.DOUBLE);
    }
}
