package TorviNix;

/** A node of the evaluated expression tree. */
public abstract class Expression {
    public abstract Object evaluate(EvalContext context, Bindings bindings) throws Exception;

    public abstract DataType getType(EvalContext context) throws Exception;

    /** Whether the value can be computed from the row alone. */
    public boolean isResolvable() throws Exception {
        // True unless a node needs more than the current row.
        return true;
    }
}
