/*
 * Implements CAST by mapping the target type name to a java.sql.Types code once, at construction,
 * and converting the first argument to that code on each evaluation.
 */
package TorviNix;

import java.sql.Types;
import java.util.List;

/** CAST(x AS type): the value converted to the named type. */
public class CastFunction extends CallExpression {
    private final int type;

    public CastFunction(FunctionCall call, List<Expression> arguments) throws Exception {
        super(call, arguments, 2, 2);
        // The type argument is evaluated with no context or bindings, so it must be a constant;
        // upper-casing makes the match case-insensitive, e.g. 'nvarchar' maps to VARCHAR.
        String name = String.valueOf(arguments.get(1).evaluate(null, null)).toUpperCase();
        switch (name) {
            case "CHAR": case "VARCHAR": case "NCHAR": case "NVARCHAR": case "TEXT": case "NTEXT": case "STRING": type = Types.VARCHAR; break;
            case "INT": case "INTEGER": type = Types.INTEGER; break;
            case "SMALLINT": type = Types.SMALLINT; break;
            case "TINYINT": type = Types.TINYINT; break;
            case "BIGINT": case "LONG": type = Types.BIGINT; break;
            case "REAL": case "FLOAT": case "DOUBLE": type = Types.DOUBLE; break;
            case "DECIMAL": case "NUMERIC": case "MONEY": type = Types.DECIMAL; break;
            case "BIT": case "BOOL": case "BOOLEAN": type = Types.BOOLEAN; break;
            case "DATE": case "DATETIME": case "DATETIME2": case "TIMESTAMP": type = Types.TIMESTAMP; break;
            // Any other name fails when the node is built, not when it is evaluated.
            default: throw ExceptionFactory.create(ErrorSource.SQL, "Unknown data type in CAST: " + name + ".");
        }
    }

    @Override
    public Object evaluate(EvalContext context, Bindings bindings) throws Exception {
        return ValueConverter.convert(arg(0, context, bindings), type, null, null);
    }

    @Override
    public DataType getType(EvalContext context) {
        // Reports the mapped type without evaluating the argument.
        return DataType.of(type);
    }
}
