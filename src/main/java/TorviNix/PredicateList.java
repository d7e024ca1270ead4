/*
 * Keeps a conjunction of predicates in the order they were added; and() returns a new list,
 * leaving both operands unchanged.
 */
package TorviNix;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Predicates that must all hold. */
public class PredicateList implements Iterable<Predicate> {
    private final List<Predicate> predicates = new ArrayList<Predicate>();

    public PredicateList(Predicate... predicates) {
        // With no arguments the list starts empty.
        for (Predicate p : predicates) this.predicates.add(p);
    }

    public void add(Predicate predicate) {
        predicates.add(predicate);
    }

    public int size() {
        return predicates.size();
    }

    /** This list's predicates followed by other's. */
    public PredicateList and(PredicateList other) {
        PredicateList l = new PredicateList();
        l.predicates.addAll(predicates);
        // The other list's predicates come after this list's, so [a, b] and [c] give [a, b, c].
        l.predicates.addAll(other.predicates);
        return l;
    }

    @Override
    public Iterator<Predicate> iterator() {
        // The backing list's iterator supports remove(), so callers can drop predicates through
        // it.
        return predicates.iterator();
    }
}
