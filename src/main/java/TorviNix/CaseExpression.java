/*
 * Evaluates CASE in either form and returns the result expression of the first matching branch.
 */
package TorviNix;

import java.util.List;

/** CASE [base] WHEN ... THEN ... [ELSE ...] END: the first branch whose condition holds (or equals base) gives the value. */
public class CaseExpression extends Expression {
    private final Expression base;
    private final List<CaseBranch> branches;
    private final CaseBranch elseBranch;

    public CaseExpression(FunctionCall call, Expression base, List<CaseBranch> branches, CaseBranch elseBranch) {
        this.base = base;
        this.branches = branches;
        this.elseBranch = elseBranch;
    }

    @Override
    public Object evaluate(EvalContext context, Bindings bindings) throws Exception {
        // The base is evaluated once, before any branch, and reused for every comparison.
        Object b = base == null ? null : base.evaluate(context, bindings);
        for (CaseBranch branch : branches) {
            Object w = branch.getWhen().evaluate(context, bindings);
            Object hit = base == null ? ValueConverter.toBoolean(w) : context.comparator().compare(b, w, ComparisonOperator.EQUAL);
            // Only Boolean.TRUE selects a branch, so a null or false test moves on; once one
            // branch hits, the later branches are not evaluated.
            if (Boolean.TRUE.equals(hit)) return branch.getThen().evaluate(context, bindings);
        }
        // With no match and no ELSE the result is null.
        return elseBranch == null ? null : elseBranch.getThen().evaluate(context, bindings);
    }

    @Override
    public DataType getType(EvalContext context) throws Exception {
        // The type follows the first THEN; the ELSE branch is not consulted.
        return branches.isEmpty() ? DataType.VARCHAR : branches.get(0).getThen().getType(context);
    }
}
