package TorviNix;

import java.util.List;

/** A statement rewrite; errors met while applying it are added to errors. */
abstract class RewriteRule {
    protected final RewriteRuleType type;
    protected final RuleContext ruleContext;
    /**
     * The list is shared with the caller, so errors from several rules collect in one place.
     */
    protected final List<Exception> errors;

    protected RewriteRule(RewriteRuleType type, RuleContext ruleContext, List<Exception> errors) {
        this.type = type;
        this.ruleContext = ruleContext;
        this.errors = errors;
    }

    public abstract void apply(SqlStatement statement, VisitContext context);

    protected abstract boolean canApply(SqlStatement statement);

    /** Rewrites apply to SELECT statements. */
    protected boolean isSupported(SqlStatement statement) {
        // Only SelectList is supported unless a subclass overrides this.
        return statement instanceof SelectList;
    }
}
