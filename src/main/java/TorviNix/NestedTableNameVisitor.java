package TorviNix;

import java.util.List;

/** Appends the table name of a select, and of each select of a compound one, to the visit context. */
class NestedTableNameVisitor {
    private final List<Exception> errors;

    NestedTableNameVisitor(Object owner, List<Exception> errors) {
        this.errors = errors;
    }

    public void visit(SqlStatement statement, RuleContext ruleContext, VisitContext context) {
        if (statement instanceof CompoundSelect) {
            // Each part of a compound select is visited in turn, so nested compounds flatten.
            for (SelectList s : ((CompoundSelect) statement).getSelects()) visit(s, ruleContext, context);
        } else if (statement.getTableName() == null) {
            // The error is recorded, not thrown, so the remaining selects are still visited.
            errors.add(new LdapException("NestedTableNameVisitor", "A nested query has no table."));
        } else {
            context.tableNames.add(statement.getTableName());
        }
    }
}
