/*
 * Keeps the largest non-null argument by the context comparator's order; better is a protected
 * hook that a subclass can override.
 */
package TorviNix;

import java.util.List;

/** GREATEST(a, b, ...): the largest non-null argument; null only when all are null. */
public class GreatestFunction extends CallExpression {
    public GreatestFunction(FunctionCall call, List<Expression> arguments) throws LdapException {
        super(call, arguments, 1, Integer.MAX_VALUE);
    }

    protected boolean better(int order) {
        return order > 0;
    }

    @Override
    public Object evaluate(EvalContext context, Bindings bindings) throws Exception {
        Object best = null;
        for (Object v : args(context, bindings))
            if (v != null && (best == null || better(context.comparator().order(v, best)))) best = v;
        return best;
    }
}
