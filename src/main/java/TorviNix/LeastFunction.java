package TorviNix;

import java.util.List;

/** LEAST(a, b, ...): the smallest non-null argument; null only when all are null. */
public class LeastFunction extends GreatestFunction {
    public LeastFunction(FunctionCall call, List<Expression> arguments) throws LdapException {
        super(call, arguments);
    }

    @Override
    protected boolean better(int order) {
        // Inverts the parent's test, so a candidate wins when it orders before the current pick.
        return order < 0;
    }
}
