package TorviNix;

/** A cache of group memberships kept in the resolver context. */
interface CacheHandle {
    /**
     * Reports readiness only; nothing here loads or refreshes the cache.
     */
    boolean isReady();
}
