/*
 * Base for function nodes holding a call and its argument expressions; it checks the argument
 * count on construction and evaluates arguments on demand in the caller's context and bindings.
 */
package TorviNix;

import java.util.List;

/** Base of the function nodes the converter builds: the call and its converted arguments. */
abstract class CallExpression extends Expression {
    protected final FunctionCall call;
    protected final List<Expression> arguments;

    protected CallExpression(FunctionCall call, List<Expression> arguments, int min, int max) throws LdapException {
        this.call = call;
        this.arguments = arguments;
        // Both bounds are inclusive: CastFunction passes min = max = 2.
        if (arguments.size() < min || arguments.size() > max)
            throw ExceptionFactory.create(ErrorSource.SQL, "Wrong number of arguments for function " + call.getName() + ": " + arguments.size() + ".");
    }

    protected Object arg(int i, EvalContext context, Bindings bindings) throws Exception {
        return arguments.get(i).evaluate(context, bindings);
    }

    protected Object[] args(EvalContext context, Bindings bindings) throws Exception {
        Object[] values = new Object[arguments.size()];
        for (int i = 0; i < values.length; i++) values[i] = arg(i, context, bindings);
        return values;
    }

    @Override
    public DataType getType(EvalContext context) throws Exception {
        // The first argument's type stands for the result, or VARCHAR when there are no arguments.
        return arguments.isEmpty() ? DataType.VARCHAR : arguments.get(0).getType(context);
    }

    @Override
    public boolean isResolvable() throws Exception {
        // Resolvable only if every argument is; with no arguments the result is true.
        for (Expression e : arguments)
            if (!e.isResolvable()) return false;
        return true;
    }
}
