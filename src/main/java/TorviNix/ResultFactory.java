package TorviNix;

/** Turns evaluated values into results. */
public final class ResultFactory {
    private ResultFactory() {
    }

    public static String asString(Object value, String def) {
        return value == null ? def : value.toString();
    }

    /**
     * One shared key; ResultKey equality goes by name, so any key named "cache" finds the same
     * entry.
     */
    private static final ResultKey CACHE = new ResultKey("cache");

    /** The key of the group-membership cache handle in a resolver context. */
    public static ResultKey key() {
        return CACHE;
    }

    /** The entities with their groups, at most sizeLimit of them when the limit is above 0. */
    public static ResolvedResult create(ConnectionConfig config, CacheHandle handle, EntityArray[] entities, int timeout,
            java.util.List<?> groups, int sizeLimit, boolean requireAll, String filter, ResolverOptions options) {
        // With requireAll and no entities, the result is null rather than empty.
        if (requireAll && entities.length == 0) return null;
        // subList is a view of groups: with 10 groups and a limit of 3, the first 3 are kept.
        return new ResolvedResult(entities, sizeLimit > 0 && groups.size() > sizeLimit ? groups.subList(0, sizeLimit) : groups);
    }
}
