package TorviNix;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A window function call f(x, args...) OVER (...): evaluates to x for the current row; getArguments()
 * holds the other arguments' values for that row and isReset() says it starts a partition.
 */
public class WindowExpression extends Expression {
    private final FunctionCall call;
    private final List<Expression> arguments;
    /**
     * Empty until the first bind, so getArguments never returns null.
     */
    private List<Row> current = new ArrayList<Row>();
    private boolean reset;

    public WindowExpression(FunctionCall call, List<Expression> arguments) {
        this.call = call;
        this.arguments = arguments;
    }

    public FunctionCall getCall() {
        return call;
    }

    public Map<String, Object> getOptions() {
        // Call only when isWindowed() is true, because getWindow() is null otherwise.
        return call.getWindow().getOptions();
    }

    public List<Row> getArguments() {
        return current;
    }

    public boolean isReset() {
        return reset;
    }

    public boolean isWindowed() {
        return call.getWindow() != null;
    }

    public boolean isOrdered() {
        return isWindowed() && !call.getWindow().getOrderBy().isEmpty();
    }

    /** Moves to a row: evaluates the arguments after the first; reset marks a partition's first row. */
    void bind(EvalContext context, Bindings bindings, boolean reset) throws Exception {
        // A fresh list for each row, so a list handed out earlier keeps that row's values.
        current = new ArrayList<Row>();
        // Starts at 1 because the first argument is what evaluate() returns. For example, f(x, 2,
        // 0) binds [2, 0].
        for (int i = 1; i < arguments.size(); i++) current.add(new Cell(arguments.get(i).evaluate(context, bindings)));
        this.reset = reset;
    }

    @Override
    public Object evaluate(EvalContext context, Bindings bindings) throws Exception {
        // With no arguments the value is null and the type is INTEGER.
        return arguments.isEmpty() ? null : arguments.get(0).evaluate(context, bindings);
    }

    @Override
    public DataType getType(EvalContext context) throws Exception {
        // Agrees with evaluate: the first argument's type, or INTEGER when there are none.
        return arguments.isEmpty() ? DataType.of(java.sql.Types.INTEGER) : arguments.get(0).getType(context);
    }
}
