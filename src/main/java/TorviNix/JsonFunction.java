package TorviNix;

import java.util.List;

/** A call of one of the JSON functions (JSON_EXTRACT, JSON_COUNT, JSON_SUM, JSON_MIN, JSON_MAX) from FunctionRegistry. */
public class JsonFunction extends GenericFunction {
    public JsonFunction(FunctionCall call, String name, List<Expression> arguments) throws LdapException {
        super(call, name, arguments);
    }
}
