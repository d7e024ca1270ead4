package TorviNix;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the window functions. Rows reach it through addRow per result column; the column's state
 * lives from initializeColumn, starts over at resetColumn (a new partition) and flushColumn computes
 * the current row's value.
 */
public abstract class AbstractWindowFunction {
    private final WindowExpression expression;
    private final ColumnMeta location;
    private final Map<String, DefaultWindowValue> states = new HashMap<String, DefaultWindowValue>();
    private final Map<String, Object> results = new HashMap<String, Object>();
    private Cell source;

    protected AbstractWindowFunction(Expression expression, ColumnMeta location, ResolverOptions options) {
        // The cast throws ClassCastException for any expression that is not a WindowExpression.
        // options is not kept.
        this.expression = (WindowExpression) expression;
        this.location = location;
    }

    public WindowExpression getExpression() {
        return expression;
    }

    public Context getContext() {
        // A new context on each call, with neither null check nor cast: convertInt rejects null
        // and convertValue keeps the value's own type.
        return new Context(false, false);
    }

    /** The type of the result column. */
    public DataType getDataType() {
        return DataType.of(location.getType());
    }

    /** The value standing for "nothing" in a type: null when nullable, else zero, false or "". */
    protected Object defaultFor(DataType type, boolean nullable) throws LdapException {
        if (nullable) return null;
        // BOOLEAN and BIT get false, VARCHAR gets "", and every other type gets 0 converted into
        // that type.
        Object zero = type.typeCode == java.sql.Types.BOOLEAN || type.typeCode == java.sql.Types.BIT ? Boolean.FALSE
            : type.typeCode == java.sql.Types.VARCHAR ? "" : (Object) 0;
        return ValueConverter.convert(zero, type.typeCode, type.format, null);
    }

    protected void initializeColumn(String column) {
        states.put(column, new DefaultWindowValue(null));
    }

    protected void resetColumn(String column) {
        // The partition's state is replaced by a fresh empty one, the same as initializeColumn
        // installs.
        states.put(column, new DefaultWindowValue(null));
    }

    protected void flushColumn(String column) throws Exception {
        // Uses the source of the row that apply is handling. A column that was never initialized
        // passes a null state.
        results.put(column, computeRow(states.get(column), source).getValue());
    }

    /** Feeds the current row's input into column; the result is the column's value for this row. */
    Object apply(String column, Cell input, boolean newPartition) throws Exception {
        source = input;
        // Cleared first, so a row whose addRow never flushes gives null rather than the previous
        // row's value.
        results.remove(column);
        // The hash-table item is the input only once the column is initialized; before that,
        // addRow gets null.
        addRow(column, input, null, states.containsKey(column) ? input : null, newPartition);
        return results.get(column);
    }

    protected abstract WindowValue getWindowItem(WindowRows rows, int pos, boolean fromEnd);

    public abstract void addRow(String columnName, Cell sourceItem, Cell groupingItem, Cell hashTableItem, boolean newPartition) throws Exception;

    protected abstract Row computeRow(WindowValue templateValue, Row source) throws Exception;

    public abstract boolean isOrdered();

    public abstract boolean isAggregated();

    /** Converts window arguments: withNullCheck lets null give the default, withCast converts to the type asked. */
    public static final class Context {
        private final boolean nullCheck;
        private final boolean cast;

        Context(boolean nullCheck, boolean cast) {
            this.nullCheck = nullCheck;
            this.cast = cast;
        }

        /**
         * Contexts are immutable; each with-method returns a changed copy.
         */
        public Context withNullCheck(boolean nullCheck) {
            return new Context(nullCheck, cast);
        }

        public Context withCast(boolean cast) {
            return new Context(nullCheck, cast);
        }

        public int convertInt(Object value, int dflt) throws LdapException {
            if (value == null) {
                // With the null check on, null gives dflt; without it, null is an error.
                if (nullCheck) return dflt;
                throw ExceptionFactory.create(ErrorSource.SQL, "A number is required, not NULL.");
            }
            return ValueConverter.number(value, java.sql.Types.INTEGER).intValue();
        }

        public Object convertValue(Object value) {
            return value;
        }

        public Object convertValue(Object value, DataType type, Object dflt) throws LdapException {
            if (value == null) return dflt;
            // Without cast, the value is returned in its own type.
            return cast ? ValueConverter.convert(value, type.typeCode, type.format, null) : value;
        }
    }
}
