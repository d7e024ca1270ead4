/*
 * Negation delegates to subtraction from zero, so the result type follows
 * ArithmeticOperation.compute's rules for 0 - x.
 */
package TorviNix;

import java.util.List;

/** NEGATE(x), also unary minus: -x in x's own type. */
public class NegateFunction extends CallExpression {
    public NegateFunction(FunctionCall call, List<Expression> arguments) throws LdapException {
        super(call, arguments, 1, 1);
    }

    @Override
    public Object evaluate(EvalContext context, Bindings bindings) throws Exception {
        return ArithmeticOperation.compute(0, ArithmeticOperator.SUBTRACT, arg(0, context, bindings));
    }
}
