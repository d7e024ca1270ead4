/*
 * Resolves group referrals whose entity DN matches the configured domain. When group resolution is
 * on, it queues the authenticated entity followed by the referral's members. If the context holds
 * a ready CacheHandle under ResultFactory.key(), it tries to build a result from the nested
 * members. Otherwise, or when no result is built, it returns null so that the queued work is
 * handled elsewhere.
 */
package TorviNix;

import java.util.List;

class ReferralResolver extends AbstractResolver {

	ReferralResolver(ConnectionConfig con, ResolverContext context, ResolverFilter filter, ResolverOptions options, boolean resolveNestedGroups, boolean resolveGroups) {
		super(con, context, filter, options, resolveNestedGroups, resolveGroups);
	}

	// true if the referral's entity DN matches the configured domain
	@Override
	protected boolean accepts(Entity referral, boolean resolveGroups) {
		return EntityUtils.matches(((EntityWrapper) referral).getEntity().getDn(), config.getDomain());
	}
	
	// queues the referral's members and, when a ready cache handle is available, builds a result from its nested members
	@Override
	protected ResolvedResult resolve(Entity authenticatedEntity, Entity referral, boolean requireGroups, boolean requireAll) throws Exception {
		Listener listener = context.getListener();
		GroupEntity referralGroup = (GroupEntity) referral;
		if(resolveGroups) {
			List referrals = referralGroup.getMembers(listener, true);

			// Entities are queued only when members exist, and the authenticated entity always
			// goes in before them.
			if(referrals != null && !referrals.isEmpty()) {
				queueEntities(new EntityWrapper[] {
					(EntityWrapper) authenticatedEntity
				});
				queueReferrals(referrals);
			}
		}

		Object obj = context.lookup(ResultFactory.key());
		if(obj instanceof CacheHandle && ((CacheHandle) obj).isReady()) {
			EntityArray[] entities = new EntityArray[] {
				((EntityWrapper) authenticatedEntity).getArray()
			};
			List groups = referralGroup.getNestedMembers(listener, true);
			if(groups != null && !groups.isEmpty()) {
				// The nested member list is passed as the groups together with the resolver's
				// timeout, size limit and filter value.
				ResolvedResult result = ResultFactory.create(this.config, (CacheHandle) obj, entities, getTimeout(), groups, getSizeLimit(), requireAll, getFilterValue(), options);
				if(result != null)
					return result;
			}
			// Reached when there are no nested members or create returned null; state is cleared
			// and both queues are reset with null before returning.
			clear();
			queueEntities(null);
			queueReferrals(null);
		}
		// Returned both when no ready cache handle exists and when building a result failed.
		return null;
	}
}
