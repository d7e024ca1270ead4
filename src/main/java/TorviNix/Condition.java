package TorviNix;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The restriction on one column as alternatives (OR) of predicate lists (AND). null stands for no
 * restriction; a condition with no lists holds for no row.
 */
public class Condition implements Iterable<PredicateList> {
    private final ColumnRef column;
    private final List<PredicateList> lists = new ArrayList<PredicateList>();

    public Condition(ColumnRef column) {
        this.column = column;
    }

    public Condition(ColumnRef column, Predicate predicate) {
        this(column);
        lists.add(new PredicateList(predicate));
    }

    public ColumnRef getColumn() {
        return column;
    }

    public int size() {
        return lists.size();
    }

    @Override
    public Iterator<PredicateList> iterator() {
        return lists.iterator();
    }

    /** Both must hold: every pair of alternatives joined. */
    public Condition mergeAnd(Condition other, OptimizationMode mode, EvalContext context, ResolverOptions options) {
        // null means unrestricted, so AND with it leaves this condition unchanged.
        if (other == null) return this;
        Condition c = new Condition(column);
        // Cross product: (a OR b) AND (c OR d) gives four lists, ac, ad, bc and bd.
        for (PredicateList a : lists)
            for (PredicateList b : other.lists) c.lists.add(a.and(b));
        return c;
    }

    /** Either may hold; with no restriction on the other side the column is unrestricted (null). */
    public Condition mergeOr(Condition other, OptimizationMode mode, EvalContext context, ResolverOptions options) {
        // OR with an unrestricted side is unrestricted.
        if (other == null) return null;
        Condition c = new Condition(column);
        c.lists.addAll(lists);
        c.lists.addAll(other.lists);
        return c;
    }

    /** Folds constant predicates: a TRUE one is dropped, a list with a FALSE or NULL one goes; null when a list becomes empty. */
    public Condition evaluate(OptimizationMode mode, EvalContext context, ResolverOptions options) throws Exception {
        Condition c = new Condition(column);
        for (PredicateList l : lists) {
            PredicateList kept = new PredicateList();
            boolean dead = false;
            for (Predicate p : l) {
                // Only a constant that converts to TRUE keeps its list; FALSE or null drops the
                // whole list.
                if (p instanceof ValueData) dead |= !Boolean.TRUE.equals(ValueConverter.toBoolean(((ValueData) p).getValue()));
                else kept.add(p);
            }
            if (dead) continue;
            // A list made only of TRUE constants always holds, so the whole condition becomes
            // unrestricted.
            if (kept.size() == 0) return null;
            c.lists.add(kept);
        }
        // If every list was dropped, c has no lists and holds for no row.
        return c;
    }

    /** null when a predicate cannot be resolved from the row, else this condition. */
    public Condition optimize(OptimizationMode mode) {
        try {
            for (PredicateList l : lists)
                for (Predicate p : l)
                    if (!p.isResolvable()) return null;
        } catch (Exception e) {
            return null;
        }
        return this;
    }
}
