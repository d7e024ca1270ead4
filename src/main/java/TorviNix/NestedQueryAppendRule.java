/*
 * A rewrite rule that runs NestedTableNameVisitor over the statement. canApply rejects unsupported
 * statements, and also a CompoundSelect whose source is a subquery and that holds exactly one
 * select.
 */
package TorviNix;

import java.util.List;

final class NestedQueryAppendRule extends RewriteRule {
    public NestedQueryAppendRule(RuleContext ruleContext, List<Exception> errors) {
        super(RewriteRuleType.AppendNestedQueryTableName, ruleContext, errors);
    }

    @Override
    public void apply(SqlStatement statement, VisitContext context) {
        // A new visitor is made on each call, with a null first argument, and it shares this
        // rule's error list.
        new NestedTableNameVisitor(null, errors).visit(statement, ruleContext, context);
    }

    @Override
    protected boolean canApply(SqlStatement statement) {
        if (!isSupported(statement)) {
            return false;
        }

        SelectList select = (SelectList) statement;

        if (select instanceof CompoundSelect && select.getSource().isSubquery()
                && ((CompoundSelect) select).getSelects().size() == 1)
            return false;

        return true;
    }
}
