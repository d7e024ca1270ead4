package TorviNix;

import java.util.Hashtable;
import java.util.List;
import java.util.regex.Pattern;

/** What expressions see while a statement is evaluated: columns, the current group and row number, the comparator. */
public class EvalContext {
    private final Comparer comparer = new Comparer();
    /**
     * Each context has its own Session.
     */
    private final Session session = new Session(null);
    private final ColumnMeta[] columns;
    private List<PropertyBag> groupRows;
    private int rowNumber;
    /**
     * A Hashtable rejects null keys and null values.
     */
    private final Hashtable<Object, Object> stateStore = new Hashtable<Object, Object>();

    public EvalContext(ColumnMeta[] columns) {
        this.columns = columns;
    }

    public Comparer comparator() {
        return comparer;
    }

    public Session getSession() {
        return session;
    }

    public ColumnMeta[] getColumns() {
        return columns;
    }

    /** The rows aggregates run over, or null outside a group. */
    public List<PropertyBag> getGroupRows() {
        return groupRows;
    }

    public void setGroupRows(List<PropertyBag> groupRows) {
        this.groupRows = groupRows;
    }

    /** State that function nodes keep while the statement runs. */
    public Hashtable<Object, Object> getStateStore() {
        return stateStore;
    }

    public int getRowNumber() {
        return rowNumber;
    }

    public void setRowNumber(int rowNumber) {
        this.rowNumber = rowNumber;
    }

    /** Compares values of any two types; text compares ignoring case, as the directory does. */
    public static final class Comparer {
        /** TRUE, FALSE, or null when a null makes the result unknown (never for the DISTINCT operators). */
        public Object compare(Object a, Object b, ComparisonOperator op) throws LdapException {
            switch (op) {
                case FALSE: return Boolean.FALSE;
                // The DISTINCT operators never return null: two nulls are not distinct, and one
                // null is distinct from any value.
                case DISTINCT_FROM: return a == null || b == null ? a != b : order(a, b) != 0;
                case NOT_DISTINCT_FROM: return a == null || b == null ? a == b : order(a, b) == 0;
                default: break;
            }
            // Every other operator gives unknown (null) when either side is null.
            if (a == null || b == null) return null;
            switch (op) {
                case LIKE: return like(ValueConverter.text(a), ValueConverter.text(b));
                // IN and NOT IN compare one element at a time, like = and <>.
                case EQUAL: case IN: return order(a, b) == 0;
                case NOT_EQUAL: case NOT_IN: return order(a, b) != 0;
                case BIGGER: return order(a, b) > 0;
                case BIGGER_EQUAL: return order(a, b) >= 0;
                case SMALLER: return order(a, b) < 0;
                // Any operator not listed above is treated as <=.
                default: return order(a, b) <= 0;
            }
        }

        /** Sort order of two values; null sorts first. */
        public int order(Object a, Object b) throws LdapException {
            if (a == null || b == null) return a == b ? 0 : a == null ? -1 : 1;
            // A Date on either side makes both compare as timestamps.
            if (a instanceof java.util.Date || b instanceof java.util.Date)
                return ValueConverter.toTimestamp(a).compareTo(ValueConverter.toTimestamp(b));
            // Numbers and booleans compare as DECIMAL, so 10 is greater than "9", while as text
            // "10" sorts before "9".
            if (a instanceof Number || b instanceof Number || a instanceof Boolean || b instanceof Boolean) {
                try {
                    return ValueConverter.number(a, java.sql.Types.DECIMAL).compareTo(ValueConverter.number(b, java.sql.Types.DECIMAL));
                } catch (LdapException e) {
                    // text that is no number compares as text
                }
            }
            // Case-insensitive, so "abc" and "ABC" order as equal.
            return String.CASE_INSENSITIVE_ORDER.compare(ValueConverter.text(a), ValueConverter.text(b));
        }

        private static boolean like(String text, String pattern) {
            StringBuilder re = new StringBuilder();
            for (char c : pattern.toCharArray())
                re.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
            // matches() needs the whole text; DOTALL lets % and _ cross line breaks. For example,
            // 'a%' matches "ABC".
            return Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(text).matches();
        }
    }
}
