package TorviNix;

/** Whether a group holds every leaf of a filter rule. */
final class RuleMatcher {
    private RuleMatcher() {
    }

    static boolean matches(AbstractRuleGroup group, Rule filter, ResolverOptions options) {
        for (Rule leaf : filter.getAllLeaves()) {
            // A leaf that is not an Item fails the match; a filter with no leaves matches any
            // group.
            if (!(leaf instanceof Item) || !group.contains((Item) leaf, options)) return false;
        }
        return true;
    }
}
