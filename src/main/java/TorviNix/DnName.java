package TorviNix;

/** A name in a hierarchy: its value, parent and rank (level). */
class DnName {
    private final String value;
    private final DnName parent;
    /**
     * The rank is stored as given; it is not worked out from the parent chain.
     */
    private final int rank;

    DnName(String value, DnName parent, int rank) {
        this.value = value;
        this.parent = parent;
        this.rank = rank;
    }

    public String getValue() {
        return value;
    }

    public DnName getParent() {
        return parent;
    }

    public int getRank() {
        return rank;
    }
}
