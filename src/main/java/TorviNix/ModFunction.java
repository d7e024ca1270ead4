package TorviNix;

import java.util.List;

/** MOD(x, y): the remainder of x / y, with the sign of x. */
public class ModFunction extends CallExpression {
    public ModFunction(FunctionCall call, List<Expression> arguments) throws LdapException {
        super(call, arguments, 2, 2);
    }

    @Override
    public Object evaluate(EvalContext context, Bindings bindings) throws Exception {
        // Uses the same MODULO operator that the parser builds for %.
        return ArithmeticOperation.compute(arg(0, context, bindings), ArithmeticOperator.MODULO, arg(1, context, bindings));
    }
}
