/*
 * Returns its single argument unchanged; the bounds 1, 1 given to CallExpression allow exactly one
 * argument.
 */
package TorviNix;

import java.util.List;

/** EXPR(x): the value of its one argument. */
public class ExprFunction extends CallExpression {
    public ExprFunction(FunctionCall call, List<Expression> arguments) throws LdapException {
        super(call, arguments, 1, 1);
    }

    @Override
    public Object evaluate(EvalContext context, Bindings bindings) throws Exception {
        return arg(0, context, bindings);
    }
}
