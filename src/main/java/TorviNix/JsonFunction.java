package TorviNix;

import java.util.List;

/** A call of one of the JSON functions (JSON_EXTRACT, JSON_COUNT, JSON_SUM, JSON_MIN, JSON_MAX); the JSON is parsed once per row. */
public class JsonFunction extends JsonAggregateFunction {
    public JsonFunction(FunctionCall call, String name, List<Expression> arguments) throws LdapException {
        super(null, name, new GenericFunction(call, name, arguments), call.getArguments(), null);
    }
}
