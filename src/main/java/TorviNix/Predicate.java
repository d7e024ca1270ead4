package TorviNix;

/** An expression giving TRUE, FALSE or null (unknown). */
public abstract class Predicate extends Expression {
    @Override
    public DataType getType(EvalContext context) throws Exception {
        // Always boolean; a null result stands for unknown.
        return DataType.BOOLEAN;
    }

    /** The column the predicate restricts, or null. */
    public ColumnRef getColumn() {
        // By default no single column is restricted.
        return null;
    }
}
