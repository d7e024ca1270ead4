/*
 * Holds what a referral resolver needs: the connection config, resolver context, options and an
 * optional filter, plus entities and referrals queued between steps. Subclasses decide with
 * accepts whether they take a referral and build a ResolvedResult with resolve. The timeout and
 * size limit come from the config, and the filter value comes from the filter.
 */
package TorviNix;

import java.util.List;

/** Resolves referrals for an authenticated entity; subclasses decide which referrals they take and how. */
abstract class AbstractResolver {
    protected final ConnectionConfig config;
    protected final ResolverContext context;
    protected final ResolverOptions options;
    protected final boolean resolveGroups;
    private final ResolverFilter filter;
    private EntityWrapper[] queuedEntities;
    private List<?> queuedReferrals;

    AbstractResolver(ConnectionConfig config, ResolverContext context, ResolverFilter filter, ResolverOptions options,
            boolean resolveNestedGroups, boolean resolveGroups) {
        this.config = config;
        this.context = context;
        this.filter = filter;
        this.options = options;
        // Resolving nested groups implies resolving groups, so either flag sets resolveGroups.
        this.resolveGroups = resolveGroups || resolveNestedGroups;
    }

    protected abstract boolean accepts(Entity referral, boolean resolveGroups);

    protected abstract ResolvedResult resolve(Entity authenticatedEntity, Entity referral, boolean requireGroups,
            boolean requireAll) throws Exception;

    /** Keeps entities for later processing; null drops them. */
    protected void queueEntities(EntityWrapper[] entities) {
        queuedEntities = entities;
    }

    protected void queueReferrals(List<?> referrals) {
        queuedReferrals = referrals;
    }

    /**
     * Drops both queues together, so no queued entities outlive their referrals.
     */
    protected void clear() {
        queuedEntities = null;
        queuedReferrals = null;
    }

    protected int getTimeout() {
        return config.getTimeout();
    }

    protected int getSizeLimit() {
        return config.getSizeLimit();
    }

    protected String getFilterValue() {
        // Without a filter the value is null rather than an error.
        return filter == null ? null : filter.getValue();
    }
}
