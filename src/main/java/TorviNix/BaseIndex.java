package TorviNix;

/** An index of schema files by message code and version. */
abstract class BaseIndex {
    /**
     * Each subclass defines how an entry is found for dn and extension.
     */
    public abstract IndexEntry findEntry(DnName dn, String extension);
}
