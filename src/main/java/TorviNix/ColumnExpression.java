/*
 * Evaluates to one column of the current row. The column is found by a case-insensitive name
 * match, and the position found is cached per column array.
 */
package TorviNix;

/** Reads a column of the current row by name (ignoring case). */
public class ColumnExpression extends Expression {
    private final ColumnRef column;
    private ColumnMeta[] cachedFor;
    private int index;

    public ColumnExpression(ColumnRef column) {
        this.column = column;
    }

    public ColumnExpression(IdentifierPath path) {
        this(new ColumnRef(null, path.getName()));
    }

    public ColumnRef getColumn() {
        return column;
    }

    private int indexIn(ColumnMeta[] columns) throws LdapException {
        // The cache is keyed by array identity, so a different array triggers a fresh scan even if
        // it holds the same names.
        if (columns != cachedFor) {
            index = -1;
            // The index < 0 test stops at the first match, so with duplicate names the lowest
            // position wins.
            for (int i = 0; i < columns.length && index < 0; i++)
                if (columns[i].getName().equalsIgnoreCase(column.getName())) index = i;
            cachedFor = columns;
        }
        // An unknown name is cached as -1, so it fails again on every call.
        if (index < 0) throw ExceptionFactory.create(ErrorSource.SQL, "Unknown column: " + column + ".");
        return index;
    }

    @Override
    public Object evaluate(EvalContext context, Bindings bindings) throws Exception {
        return bindings.getValue(indexIn(bindings.getColumns()));
    }

    @Override
    public DataType getType(EvalContext context) throws Exception {
        ColumnMeta[] columns = context.getColumns();
        // Without column metadata the type is VARCHAR.
        return columns == null ? DataType.VARCHAR : DataType.of(columns[indexIn(columns)].getType());
    }
}
