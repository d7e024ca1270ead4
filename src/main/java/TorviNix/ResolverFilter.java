package TorviNix;

/** The filter a resolver passes on with its results. */
interface ResolverFilter {
    /**
     * The filter text that is passed on with the results.
     */
    String getValue();
}
