package TorviNix;

/**
 * A ranged attribute still to fetch (Active Directory's "member;range=0-1499"): the entry, the base
 * attribute name, the row it belongs to and the first value index not yet received.
 */
public class RangeRequest {
    public final int resultIndex;
    public final String dn;
    public final String attribute;
    private final int step;
    private int nextStart;

    public RangeRequest(int resultIndex, String dn, String attribute, int nextStart) {
        this.resultIndex = resultIndex;
        this.dn = dn;
        this.attribute = attribute;
        this.nextStart = nextStart;
        // The step is the first start index, which is the size of the first range; a first range
        // of 1500 gives 1500, 3000, 4500.
        this.step = nextStart;
    }

    /** Records that one more range of the server's page size has been received. */
    public void advance() {
        nextStart += step;
    }

    /** The attribute to request for the next range, e.g. member;range=1500-*. */
    public String getAttribute() {
        // The open end "-*" asks for every value from nextStart on, and the server returns as many
        // as its page allows.
        return attribute + ";range=" + nextStart + "-*";
    }
}
