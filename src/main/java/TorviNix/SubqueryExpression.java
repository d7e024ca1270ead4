package TorviNix;

/** A nested query; the provider runs none, so evaluating one is an error. */
public class SubqueryExpression extends Expression {
    private final Object query;

    public SubqueryExpression(Object query) {
        this.query = query;
    }

    @Override
    public Object evaluate(EvalContext context, Bindings bindings) throws Exception {
        // Fails on every call, whatever the context or bindings.
        throw ExceptionFactory.create(ErrorSource.SQL, "Subqueries are not supported.");
    }

    @Override
    public DataType getType(EvalContext context) {
        // A type is still reported so callers can ask for one; only evaluation fails.
        return DataType.VARCHAR;
    }

    @Override
    public boolean isResolvable() {
        return false;
    }
}
