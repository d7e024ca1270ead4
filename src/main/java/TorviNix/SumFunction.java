package TorviNix;

import java.math.BigDecimal;
import java.util.List;

/** SUM(x) over the rows of the current group; null when no row has a value. */
public class SumFunction extends CallExpression {
    public SumFunction(FunctionCall call, List<Expression> arguments) throws LdapException {
        super(call, arguments, 1, 1);
    }

    /** Adds up the group's non-null values; [0] the sum, [1] the count, or null when the count is 0. */
    protected Object[] total(EvalContext context) throws Exception {
        List<PropertyBag> rows = context.getGroupRows();
        // No group rows means SUM is used where no group is being evaluated; the message names the
        // function upper-cased.
        if (rows == null) throw ExceptionFactory.create(ErrorSource.SQL, call.getName().toUpperCase() + " cannot be used here.");
        ListRowSet group = new ListRowSet(context.getColumns(), rows, ValueConverter.INSTANCE, false);
        Object sum = null;
        int count = 0;
        while (group.next()) {
            Object v = arg(0, context, group);
            if (v == null) continue;
            // Text is parsed as DECIMAL so "1.5" adds as a number; text that is no number raises
            // the conversion error.
            if (v instanceof String) v = ValueConverter.number(v, java.sql.Types.DECIMAL);
            sum = sum == null ? v : ArithmeticOperation.compute(sum, ArithmeticOperator.ADD, v);
            count++;
        }
        // Null, not zero, when the group is empty or every value in it is null.
        return count == 0 ? null : new Object[] {sum, count};
    }

    @Override
    public Object evaluate(EvalContext context, Bindings bindings) throws Exception {
        Object[] t = total(context);
        // Sums that are not BigDecimal are returned as computed, untouched.
        if (t == null || !(t[0] instanceof BigDecimal)) return t == null ? null : t[0];
        // Trailing zeros go: 2.50 + 2.50 = 5.00 becomes 5. Stripping 100 gives 1E+2 (scale -2), so
        // setScale(0) turns it back into plain 100.
        BigDecimal sum = ((BigDecimal) t[0]).stripTrailingZeros();
        return sum.scale() < 0 ? sum.setScale(0) : sum;
    }

    /** The group's rows are not the current row's. */
    @Override
    public boolean isResolvable() {
        return false;
    }
}
