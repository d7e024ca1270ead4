package TorviNix;

import java.util.Hashtable;

/**
 * A call node that fetches each argument through evaluateArgument, so a subclass can reuse an
 * argument across calls on one row, then runs the registry's function of its name. expression is
 * the plain call node that evaluates the arguments and gives the type.
 */
abstract class CoreFunction extends Expression {
    /**
     * Key under which the state store remembers which row set its entries belong to.
     */
    private static final String ROWS = "CoreFunc:QueryContextStateStoreRows";
    private final CallExpression expression;
    private final String name;
    private final ArgumentList arguments;
    private EvalContext context;

    protected CoreFunction(QueryEngine engine, Expression expression, String name, ArgumentList arguments, EvalContext context) {
        // expression must be a CallExpression; any other node fails here with a
        // ClassCastException.
        this.expression = (CallExpression) expression;
        this.name = name;
        this.arguments = arguments;
        this.context = context;
    }

    /**
     * By default each call fetches the argument again from the call node. entity and flag are only
     * there for subclasses.
     */
    protected Object evaluateArgument(int index, RowCursor row, Entity entity, boolean flag) throws Exception {
        return expression.arg(index, context, (Bindings) row);
    }

    /** The running statement's context; its state store holds what belongs to the current row set. */
    protected EvalContext getQueryContext() {
        return context;
    }

    @Override
    public Object evaluate(EvalContext context, Bindings bindings) throws Exception {
        // Replaces the constructor's context, so getQueryContext gives the context of the latest
        // evaluation.
        this.context = context;
        Hashtable<Object, Object> store = context.getStateStore();
        // This is an identity test: a new Bindings object counts as a new row set even if its
        // content is equal.
        if (store.get(ROWS) != bindings) {
            // row positions count within one row set, so state kept for another set is dropped
            store.clear();
            store.put(ROWS, bindings);
        }
        Object[] values = new Object[arguments.size()];
        for (int i = 0; i < values.length; i++) {
            Object arg = arguments.get(i);
            // A column argument passes its entity and column name on to evaluateArgument; any
            // other argument passes null.
            Entity entity = arg instanceof ColumnRef ? new EntityWrapper(((ColumnRef) arg).getEntity(), ((ColumnRef) arg).getName()) : null;
            values[i] = evaluateArgument(i, bindings, entity, false);
        }
        // The function is looked up by name on every evaluation.
        return FunctionRegistry.get(name).evaluate(context.getSession(), values);
    }

    @Override
    public DataType getType(EvalContext context) throws Exception {
        return expression.getType(context);
    }

    @Override
    public boolean isResolvable() throws Exception {
        return expression.isResolvable();
    }
}
