/*
 * Looks the registered function up once when built, so an unknown name fails then; each evaluation
 * hands it the session and the evaluated arguments.
 */
package TorviNix;

import java.util.List;

/** A call of a function from FunctionRegistry: the arguments are evaluated, then the function runs. */
public class GenericFunction extends CallExpression {
    private final Function function;

    public GenericFunction(FunctionCall call, String name, List<Expression> arguments) throws LdapException {
        super(call, arguments, 0, Integer.MAX_VALUE);
        this.function = FunctionRegistry.get(name);
    }

    @Override
    public Object evaluate(EvalContext context, Bindings bindings) throws Exception {
        return function.evaluate(context.getSession(), args(context, bindings));
    }

    @Override
    public DataType getType(EvalContext context) throws Exception {
        // -99 means the result type follows the arguments, so CallExpression's type is used
        // instead.
        return function.getType() == -99 ? super.getType(context) : DataType.of(function.getType());
    }
}
