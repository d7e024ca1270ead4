/*
 * Gives the current row number held in the EvalContext, which RowEvaluator sets from 1 for each
 * output row after sorting and LIMIT. The result is always typed INTEGER, whatever the row.
 */
package TorviNix;

import java.util.List;

/** _ROW_NUMBER_(): the row's number (from 1) in the result. */
public class RowNumberFunction extends CallExpression {
    public RowNumberFunction(FunctionCall call, List<Expression> arguments) throws LdapException {
        super(call, arguments, 0, 0);
    }

    @Override
    public Object evaluate(EvalContext context, Bindings bindings) {
        return context.getRowNumber();
    }

    @Override
    public DataType getType(EvalContext context) {
        return DataType.of(java.sql.Types.INTEGER);
    }
}
