/*
 * Evaluates a comparison to TRUE, FALSE or null for unknown, in one of two forms chosen by which
 * constructor ran: a single left expression against a right expression, or a list of left operands
 * against rows of right expressions. evaluate sends the list form by operator to DISTINCT, IN or
 * row-wise helpers. The DISTINCT and IN helpers fold per-cell results from the context's
 * comparator, return at once on a decisive cell or row, and otherwise turn any unknown into null,
 * while compareRow lets the first unequal column decide. A one-operand IN or NOT IN and every
 * single-form comparison go through anyValue, which also tries each ';'-separated part of a string
 * held by a delimited column.
 */
package TorviNix;

import java.util.List;

public final class ComparisonPredicate extends Predicate {

    /**
     * Used only by the single form; the list constructor leaves both sides null.
     */
    private final Expression left;
    private final Expression right;
    private final ComparisonOperator operator;
    /**
     * Set only by the list form; evaluate tests leftOperands and rightValues for null to pick the
     * form, and each inner list of rightValues is one row.
     */
    private final List<Expression> leftOperands;
    private final List<List<Expression>> rightValues;

    public ComparisonPredicate(Expression left, ComparisonOperator operator, Expression right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
        this.leftOperands = null;
        this.rightValues = null;
    }

    public ComparisonPredicate(List<Expression> leftOperands, ComparisonOperator operator, List<List<Expression>> rightValues) {
        this.left = null;
        this.right = null;
        this.operator = operator;
        this.leftOperands = leftOperands;
        this.rightValues = rightValues;
    }

    @Override
    public Object evaluate(EvalContext context, Bindings bindings) throws Exception {
        // List form. Left operands are evaluated up front only for the DISTINCT and IN branches;
        // compareRow evaluates them itself.
        if (leftOperands != null && rightValues != null) {
            if (operator == ComparisonOperator.DISTINCT_FROM || operator == ComparisonOperator.NOT_DISTINCT_FROM) {
                // Collect left-hand values
                Object[] operands = new Object[leftOperands.size()];
                for (int i = 0; i < leftOperands.size(); i++) operands[i] = leftOperands.get(i).evaluate(context, bindings);

                // A single left operand is compared with each value of every row
                if (leftOperands.size() == 1 && rightValues != null) return evaluateSingleKey(context, bindings, operands);
                return evaluateDistinct(context, bindings, operands);
            }
            if (operator == ComparisonOperator.IN || operator == ComparisonOperator.NOT_IN) {
                Object[] operands = new Object[leftOperands.size()];
                for (int i = 0; i < leftOperands.size(); i++) operands[i] = leftOperands.get(i).evaluate(context, bindings);
                if (leftOperands.size() == 1) {
                    Object value = operands[0];
                    // A null single key gives unknown without reading the list, so NULL IN (...)
                    // and NULL NOT IN (...) are both null.
                    if (value == null) return null;
                    // The operand expression is passed along so anyValue can check whether it is a
                    // delimited column; in the list form compareOne ends in evaluateInValue.
                    return anyValue(context, bindings, leftOperands.get(0), value);
                }
                return evaluateIn(context, bindings, operands);
            }
            // Any other operator compares the operands with the row, column by column.
            return compareRow(context, bindings, rightValues.get(0));
        }

        // Single form: the left value is computed once and handed to anyValue, which may compare
        // it both whole and split into parts.
        return anyValue(context, bindings, left, left.evaluate(context, bindings));
    }

    /**
     * A delimited multi-valued column matches, as in the directory, when its whole value or any one
     * of its ';'-separated values does; with <> and NOT IN it fails when any one of them fails.
     */
    private Object anyValue(EvalContext context, Bindings bindings, Expression column, Object value) throws Exception {
        // The whole value is compared first, and its result stands unless some part gives the
        // decisive answer.
        Object result = compareOne(context, bindings, value);
        if (!(value instanceof String) || !delimited(context, column)) return result;
        // decisive is TRUE for positive operators and FALSE for <> and NOT IN. Example: with =
        // 'b', the value 'a;b' fails whole but part 'b' returns TRUE; with <> 'b', 'a;b' passes
        // whole but part 'b' compares FALSE, and FALSE is returned.
        Boolean decisive = operator != ComparisonOperator.NOT_EQUAL && operator != ComparisonOperator.NOT_IN;
        for (String part : StringUtil.split((String) value, true, ";"))
            if (decisive.equals(compareOne(context, bindings, part))) return decisive;
        return result;
    }

    private Object compareOne(EvalContext context, Bindings bindings, Object value) throws Exception {
        // right is evaluated again on each call, once for the whole value and once for each part.
        return leftOperands != null ? evaluateInValue(context, bindings, value) : context.comparator().compare(value, right.evaluate(context, bindings), operator);
    }

    private static boolean delimited(EvalContext context, Expression column) {
        // Only a plain column reference can be delimited, and only when the context lists its
        // columns.
        if (!(column instanceof ColumnExpression) || context.getColumns() == null) return false;
        // The first column whose name matches, ignoring case, decides. An empty dataFormat
        // defaults to delimitedData, so such a column counts as delimited.
        for (ColumnMeta c : context.getColumns())
            if (c.getName().equalsIgnoreCase(((ColumnExpression) column).getColumn().getName()))
                return "delimitedData".equalsIgnoreCase(StringUtil.defaultIfEmpty(c.getProperty("other:dataFormat"), "delimitedData"));
        // A column not found among the context's columns is treated as not delimited.
        return false;
    }

    @Override
    public DataType getType(EvalContext context) throws Exception {
        return DataType.BOOLEAN;
    }

    @Override
    public boolean isResolvable() throws Exception {
        // The list form is resolvable only when every left operand and every cell of every row is
        // resolvable; the single form skips a null side.
        if (leftOperands != null) {
            for (int i = 0; i < leftOperands.size(); i++) {
                if (!leftOperands.get(i).isResolvable()) return false;
            }
            if (rightValues != null) {
                for (int i = 0; i < rightValues.size(); i++) {
                    List<Expression> row = rightValues.get(i);
                    for (int j = 0; j < row.size(); j++) {
                        if (!row.get(j).isResolvable()) return false;
                    }
                }
            }
            return true;
        }

        if (left != null && !left.isResolvable()) return false;
        if (right != null && !right.isResolvable()) return false;
        return true;
    }

    private Object evaluateDistinct(EvalContext context, Bindings bindings, Object[] operands) throws Exception {
        boolean sawNull = false;
        // DISTINCT FROM the row list is TRUE only if no row matches cell for cell. A matching row
        // returns FALSE at once, even after an unknown row; otherwise any unknown row makes the
        // result null.
        if (operator == ComparisonOperator.DISTINCT_FROM) {
            for (int i = 0; i < rightValues.size(); i++) {
                Object result = matchDistinctRow(context, bindings, operands, rightValues.get(i));
                if (result == null) sawNull = true;
                else if (((Boolean) result).booleanValue()) return false;
            }
            if (sawNull) return null;
            return true;
        }

        // NOT DISTINCT FROM mirrors it: any matching row gives TRUE, else null if some row was
        // unknown, else FALSE.
        for (int i = 0; i < rightValues.size(); i++) {
            Object result = matchDistinctRow(context, bindings, operands, rightValues.get(i));
            if (result == null) sawNull = true;
            else if (((Boolean) result).booleanValue()) return true;
        }

        if (sawNull) return null;
        return false;
    }

    private Object evaluateIn(EvalContext context, Bindings bindings, Object[] operands) throws Exception {
        boolean sawNull = false;

        // Example: (1, 2) IN ((3, 4), (1, 2)) passes over the first row on FALSE and returns TRUE
        // at the second. A TRUE row wins over an earlier unknown row; with no TRUE row, an unknown
        // row yields null.
        if (operator == ComparisonOperator.IN) {
            for (int i = 0; i < rightValues.size(); i++) {
                Object result = matchEqualRow(context, bindings, operands, rightValues.get(i));
                if (result == null) sawNull = true;
                else if (((Boolean) result).booleanValue()) return true;
            }

            if (sawNull) return null;
            return false;
        }

        // NOT IN inverts this: a matching row gives FALSE, no match with some unknown row gives
        // null, and otherwise TRUE.
        for (int i = 0; i < rightValues.size(); i++) {
            Object result = matchEqualRow(context, bindings, operands, rightValues.get(i));
            if (result == null) sawNull = true;
            else if (((Boolean) result).booleanValue()) return false;
        }

        if (sawNull) return null;
        return true;
    }

    private Object evaluateInValue(EvalContext context, Bindings bindings, Object value) throws Exception {
        boolean sawNull = false;
        // Treats the cells of all rows as one flat list of candidates for the single value.
        for (int i = 0; i < rightValues.size(); i++) {
            List<Expression> row = rightValues.get(i);
            for (int j = 0; j < row.size(); j++) {
                // The first equal cell ends the scan, with TRUE for IN and FALSE for NOT IN. With
                // no equal cell, any unknown comparison gives null, else FALSE for IN and TRUE for
                // NOT IN.
                Object result = context.comparator().compare(value, row.get(j).evaluate(context, bindings), ComparisonOperator.EQUAL);
                if (result == null) sawNull = true;
                else if (((Boolean) result).booleanValue()) return operator == ComparisonOperator.IN;
            }
        }
        if (sawNull) return null;
        return operator != ComparisonOperator.IN;
    }

    /**
     * Cells of every row are compared one by one with the operator itself, so rows act as one flat
     * list. DISTINCT_FROM needs every cell to be distinct, and NOT_DISTINCT_FROM needs any one cell
     * to match.
     */
    private Object evaluateSingleKey(EvalContext context, Bindings bindings, Object[] operands) throws Exception {
        boolean sawNull = false;
        Object value = operands[0];
        if (operator == ComparisonOperator.DISTINCT_FROM) {
            for (List<Expression> row : rightValues) {
                for (int j = 0; j < row.size(); j++) {
                    Object result = context.comparator().compare(value, row.get(j).evaluate(context, bindings), ComparisonOperator.DISTINCT_FROM);
                    // One cell that is not distinct settles DISTINCT FROM as FALSE, even when
                    // earlier cells were unknown.
                    if (result == null) sawNull = true;
                    else if (!((Boolean) result).booleanValue()) return false;
                }
            }
            if (sawNull) return null;
            return true;
        }

        // For NOT DISTINCT FROM, a matching cell returns TRUE; otherwise unknown cells give null,
        // and with none the result is FALSE.
        for (List<Expression> row : rightValues) {
            for (int j = 0; j < row.size(); j++) {
                Object result = context.comparator().compare(value, row.get(j).evaluate(context, bindings), ComparisonOperator.NOT_DISTINCT_FROM);
                if (result == null) sawNull = true;
                else if (((Boolean) result).booleanValue()) return true;
            }
        }
        if (sawNull) return null;
        return false;
    }

    /**
     * The first column whose cells differ decides with the operator, so (1, 2) < (1, 3) is true;
     * when every cell is equal the last column decides. An unknown cell before that gives null,
     * and a row of another width is false, as in matchEqualRow.
     */
    private Object compareRow(EvalContext context, Bindings bindings, List<Expression> row) throws Exception {
        // Width is checked first so the loop can index the row by operand position. An empty
        // operand list with an empty row skips the loop and returns null.
        if (row == null || row.size() != leftOperands.size()) return false;
        Object result = null;
        for (int i = 0; i < leftOperands.size(); i++) {
            Object left = leftOperands.get(i).evaluate(context, bindings);
            Object right = row.get(i).evaluate(context, bindings);
            // The operator's result is kept before the equality test, so when every column is
            // equal the last one decides: (1, 2) <= (1, 2) is TRUE and (1, 2) < (1, 2) is FALSE.
            result = context.comparator().compare(left, right, operator);
            // Any column not proven equal, including one whose equality is unknown, stops the scan
            // and returns that column's operator result.
            if (!Boolean.TRUE.equals(context.comparator().compare(left, right, ComparisonOperator.EQUAL))) return result;
        }
        return result;
    }

    private Object matchDistinctRow(EvalContext context, Bindings bindings, Object[] operands, List<Expression> row) throws Exception {
        // A row of another width never matches. Each cell is compared with NOT_DISTINCT_FROM, so
        // one distinct cell gives FALSE even after an unknown cell.
        if (row == null || row.size() != operands.length) return false;
        boolean sawNull = false;
        for (int i = 0; i < operands.length; i++) {
            Object left = operands[i];
            Object right = row.get(i).evaluate(context, bindings);
            Object result = context.comparator().compare(left, right, ComparisonOperator.NOT_DISTINCT_FROM);
            if (result == null) sawNull = true;
            else if (!((Boolean) result).booleanValue()) return false;
        }
        if (sawNull) return null;
        return true;
    }

    private Object matchEqualRow(EvalContext context, Bindings bindings, Object[] operands, List<Expression> row) throws Exception {
        // Works like matchDistinctRow but with EQUAL, so a row matches only when each cell is
        // equal; (1, 2) against (1, 5) returns FALSE at the second cell.
        if (row == null || row.size() != operands.length) return false;
        boolean sawNull = false;
        for (int i = 0; i < operands.length; i++) {
            Object left = operands[i];
            Object right = row.get(i).evaluate(context, bindings);
            Object result = context.comparator().compare(left, right, ComparisonOperator.EQUAL);
            if (result == null) sawNull = true;
            else if (!((Boolean) result).booleanValue()) return false;
        }
        if (sawNull) return null;
        return true;
    }
}
