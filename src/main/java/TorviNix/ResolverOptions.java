package TorviNix;

import java.util.Comparator;

/** Options of condition resolution: how column keys are ordered. */
public class ResolverOptions {
    /**
     * nullsFirst lets a null table or name sort first instead of failing in
     * CASE_INSENSITIVE_ORDER.
     */
    private static final Comparator<String> NAMES = Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER);

    /** Orders columns by table, then name, ignoring case. */
    public Comparator<ColumnRef> getKeyComparator() {
        // Builds a new comparator on each call; "Person" and "person" compare equal, so such keys
        // collide in a sorted map.
        return Comparator.comparing(ColumnRef::getEntity, NAMES).thenComparing(ColumnRef::getName, NAMES);
    }

    private final boolean compareByContent;

    public ResolverOptions() {
        // By default, items are compared by identity first.
        this(false);
    }

    public ResolverOptions(boolean compareByContent) {
        this.compareByContent = compareByContent;
    }

    /** Whether items are compared by their contents rather than by identity first. */
    public boolean compareByContent() {
        return compareByContent;
    }
}
