/*
 * Holds an ordered list of child items and acts as one composite rule over them. It matches when
 * any child matches, and it is satisfied or complete only when every child is. prepare pads the
 * per-child weight and threshold arrays before compareWeighted reads them. resolve and evaluate
 * copy the group through create and fill the copy from each child's resolved or self value.
 * Ordering goes by hash code, kind, children and size, or by weights and id. contains switches
 * from a linear scan to a lazily built index that any change to the children discards.
 */
package TorviNix;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractRuleGroup extends ItemList<Item> implements ItemGroup, Entity {
    /**
     * Shared by all groups: the constructors without an id argument each take the next value,
     * while the constructor given an id leaves the counter unchanged.
     */
    private static int nextId = 0;

    public static RuleGroup create(boolean negated, String name, Rule controller, int[] weights, int[] thresholds) {
        return new RuleGroup(negated, name, controller, weights, thresholds);
    }

    public static RuleGroup create(boolean negated, String name, Rule controller, int[] weights, int[] thresholds, int id) {
        return new RuleGroup(negated, name, controller, weights, thresholds, id);
    }

    private Rule filter;
    private boolean negated;
    private String name;
    /**
     * Per-child multipliers read by compareWeighted; they may stay null or short until prepare
     * pads them.
     */
    private int[] weights;
    /**
     * Second per-child factor, applied in compareWeighted only when one of the two compared items
     * is complete.
     */
    private int[] thresholds;
    private int index = -1;
    /**
     * Counts uncached contains calls while the group has more than ten children; it is never
     * reset, so once past ten, an index that a change dropped is rebuilt on the very next such
     * call.
     */
    private int hits = 0;
    /**
     * Lazy lookup index built by contains; add, insert and remove set it back to null.
     */
    private ItemIndex cache;

    protected AbstractRuleGroup(String name, Rule filter) {
        this(name, filter, false, null, null);
    }

    protected AbstractRuleGroup(String name, Rule filter, boolean negated) {
        this(name, filter, negated, null, null);
    }

    protected AbstractRuleGroup(String name, Rule filter, boolean negated, int[] weights, int[] thresholds) {
        super(nextId++);
        this.filter = filter;
        this.negated = negated;
        this.name = name;
        this.weights = weights;
        this.thresholds = thresholds;
    }

    protected AbstractRuleGroup(String name, Rule filter, boolean negated, int[] weights, int[] thresholds, int id) {
        super(id);
        this.filter = filter;
        this.negated = negated;
        this.name = name;
        this.weights = weights;
        this.thresholds = thresholds;
    }

    /**
     * Arrays shorter than the child count, or null, are copied and filled with 1. For example, [5,
     * 2] with four children becomes [5, 2, 1, 1], and null becomes [1, 1, 1, 1]. An array already
     * long enough is returned as is.
     */
    private int[] padWeights(int[] weights) {
        if (weights == null || weights.length < size()) {
            int[] newWeights = new int[size()];
            int i = 0;
            if (weights != null) {
                for (i = 0; i < weights.length; i++) {
                    newWeights[i] = weights[i];
                }
            }

            for (; i < newWeights.length; i++) {
                newWeights[i] = 1;
            }

            return newWeights;
        }

        return weights;
    }

    @Override
    public boolean isNegated() {
        return negated;
    }

    @Override
    public int[] getWeights() {
        return weights;
    }

    @Override
    public int[] getThresholds() {
        return thresholds;
    }

    @Override
    public void setNegated(boolean negated) {
        this.negated = negated;
    }

    @Override
    public boolean matches(Object value) {
        // A null value matches nothing; otherwise one matching child, taken as a Rule, is enough,
        // so an empty group matches nothing.
        if (value == null) {
            return false;
        }

        for (Entity child : getChildren()) {
            if (((Rule) child).matches(value)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean matchesAny(List<Object> values) {
        // A null or empty list gives false; any single element that matches gives true.
        if (values == null) {
            return false;
        }

        for (Object value : values) {
            if (matches(value)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds a childless group with the same name and the current weight and threshold arrays but
     * no controller; resolve and evaluate then fill it.
     */
    public ItemGroup createEmpty(boolean negated) {
        return create(negated, name, null, weights, thresholds);
    }

    @Override
    public Rule getFilter() {
        return filter;
    }

    @Override
    public void replaceChild(Entity prev, Entity next) {
        // A null prev appends next. Otherwise prev is found by identity and next takes its
        // position; if prev is absent, nothing changes.
        if (prev == null) {
            add((Item) next);
        } else {
            int index = 0;
            for (Item child : this) {
                if (child == prev) {
                    remove(prev);
                    add(index, (Item) next);
                    return;
                }
                index++;
            }
        }
    }

    @Override
    public boolean isSatisfied() {
        // An empty group counts as satisfied; one unsatisfied child makes the group unsatisfied.
        for (Item child : this) {
            if (!((Rule) child).isSatisfied()) {
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean isGroup() {
        return false;
    }

    @Override
    public boolean isRange() {
        return false;
    }

    @Override
    public boolean isFlagged() {
        return false;
    }

    @Override
    public boolean isPersistent() {
        return false;
    }

    /**
     * This and the next three flags come from the filter alone and are false when there is no
     * filter.
     */
    @Override
    public boolean isDefined() {
        return getFilter() != null && getFilter().isDefined();
    }

    @Override
    public boolean isRequired() {
        return getFilter() != null && getFilter().isRequired();
    }

    @Override
    public boolean isFixed() {
        return getFilter() != null && getFilter().isFixed();
    }

    @Override
    public boolean isUnique() {
        return getFilter() != null && getFilter().isUnique();
    }

    @Override
    public void setRecorder(Recorder recorder) {
        /* do nothing */
    }

    @Override
    public void prepare(ResolverOptions op) throws Exception {
        // Must run before compareWeighted, which indexes both arrays by child position; after
        // padding, each child is prepared in order.
        weights = padWeights(weights);
        thresholds = padWeights(thresholds);
        for (Item child : this) {
            ((Entity) child).prepare(op);
        }
    }

    @Override
    public Item resolve(ExecutionContext exec) throws Exception {
        // When findExisting hands back an earlier result, no new group is built and onAdd is not
        // called.
        Item existing = findExisting();
        if (existing != null) {
            return existing;
        }

        // The copy keeps this group's negation; children are resolved in order, and onAdd sees the
        // group only after all of them are added.
        ItemGroup resolved = createEmpty(negated);
        for (Item child : this) {
            resolved.addItem(((Entity) child).resolve(exec));
        }

        onAdd(resolved);

        return resolved;
    }

    @Override
    public Item self(ExecutionContext exec) throws Exception {
        return this;
    }

    public Item evaluate(ExecutionContext exec) throws Exception {
        // Unlike resolve, this always builds a non-negated group from each child's self value and
        // skips the findExisting and onAdd hooks.
        ItemGroup result = createEmpty(false);
        for (Item child : this) {
            result.addItem(((Entity) child).self(exec));
        }

        return result;
    }

    @Override
    public void attach(Object engine) {
        /* do nothing */
    }

    @Override
    public void detach(Object engine) {
        /* do nothing */
    }

    @Override
    public boolean isComplete() {
        // An empty group is complete; one incomplete child makes the group incomplete.
        for (Item child : this) {
            if (!child.isComplete()) {
                return false;
            }
        }
        return true;
    }

    protected void onAdd(Item resolved) {
        // optional override
    }

    protected Item findExisting() {
        // optional override
        return null;
    }

    /**
     * Equal hash codes give 0, and compare then goes on to the content checks.
     */
    protected int hashDiff(Item other) {
        // Identity-based ordering.
        return Integer.compare(this.hashCode(), other.hashCode());
    }

    @Override
    public int compare(Item rhs, ResolverOptions op) {
        // A null right side sorts first with the largest positive value; the same object ties.
        if (rhs == null) {
            return Integer.MAX_VALUE;
        }
        if (this == rhs) {
            return 0;
        }

        // When content comparison is off, differing hash codes decide the order at once.
        if (!op.compareByContent()) {
            int diff = hashDiff(rhs);
            if (diff != 0) {
                return diff;
            }
        }

        // A non-group is ordered against this group by kind, and getKind here returns -99.
        if (!(rhs instanceof ItemGroup)) {
            return Integer.compare(getKind(), rhs.getKind());
        }
        ItemGroup rhsGroup = (ItemGroup) rhs;
        // Children are compared pairwise up to the shorter length, and the first nonzero result
        // wins.
        for (int i = 0; i < Math.min(size(), rhsGroup.size()); i++) {
            int comparison = get(i).compare(rhsGroup.getItem(i), op);
            if (comparison != 0) {
                return comparison;
            }
        }

        // a group that holds more items sorts after one whose items it starts with
        return Integer.compare(size(), rhsGroup.size());
    }

    @Override
    public int compareWeighted(ItemGroup other, ResolverOptions op) {
        if (other == null) {
            return Integer.MAX_VALUE;
        }
        if (this == other) {
            return 0;
        }

        // Walks this group's size and fetches other.getItem(i) for each position, so other must
        // hold at least as many items, and weights and thresholds need at least size() entries.
        for (int i = 0; i < size(); i++) {
            Item lhs = get(i);
            Item rhs = other.getItem(i);

            int comparison = lhs.compare(rhs, op);
            if (comparison != 0) {
                // Example: a comparison of -1 with weight 3 and threshold 2 gives -3, or -6 when
                // either item is complete.
                int result = comparison * weights[i];
                if (rhs.isComplete() || lhs.isComplete()) {
                    result *= thresholds[i];
                }

                return result;
            }
        }

        // With every position equal, a negated group reports a tie; otherwise the difference of
        // ids orders the two groups.
        return negated ? 0 : getId() - other.getId();
    }

    @Override
    public int getTypeCode() {
        return TypeCodes.RULES.group.getCode();
    }

    @Override
    public int getKind() {
        return -99;
    }

    @Override
    public List<Entity> getChildren() {
        // Returns a new list on each call, so changing it leaves the group unchanged; each child
        // must be an Entity or the cast fails.
        List<Entity> children = new ArrayList<Entity>();
        for (Item child : this) {
            children.add((Entity) child);
        }

        return children;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public String getSearch() {
        return null;
    }

    @Override
    public int getIndexValue() {
        return index;
    }

    @Override
    public void setIndexValue(int index) {
        this.index = index;
    }

    @Override
    public void setLimit(int count) {
        // no-op
    }

    @Override
    public int getMaxValue() {
        return Integer.MAX_VALUE;
    }

    @Override
    public TreeEntry getEntry(int userFlags, int selectedIndex) {
        // An in-range index hands the request to that child with index 0; any other index
        // describes the group itself.
        if (selectedIndex >= 0 && selectedIndex < this.size()) {
            Entity child = (Entity) get(selectedIndex);
            return child.getEntry(userFlags, 0);
        }
        // given index is out of range
        String search = getSearch();
        if (search == null) {
            search = "";
        }

        // Because getSearch returns null here, search is the empty string unless a subclass
        // overrides getSearch; the entry carries the group's name and child count.
        return new TreeEntry(
                userFlags, // given by caller
                "",
                "",
                search, search, getName(),
                getLabel(),
                2000, 0,
                this.size(),
                0,
                0,
                false,
                false,
                false, true,
                true, false, false, null, null, null);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Rule[] getAllLeaves() {
        // Flattens each child's leaves, in child order, into one new array; an empty group gives
        // an empty array.
        List<Rule> list = new ArrayList<Rule>();
        for (Entity child : getChildren()) {
            Rule[] leaves = ((Rule) child).getAllLeaves();
            int i = 0;
            while (i < leaves.length) {
                list.add(leaves[i++]);
            }
        }

        return list.toArray(new Rule[list.size()]);
    }

    @Override
    public boolean matchesRule(Rule filter, ResolverOptions options) throws Exception {
        // Names must agree before RuleMatcher tries the structural match.
        if (!StringUtil.isEqual(getName(), filter.getName())) {
            return false;
        }

        return RuleMatcher.matches(this, filter, options);
    }

    @Override
    public Item getParent() {
        return null;
    }

    @Override
    public boolean isTerminal() {
        return false;
    }

    @Override
    public boolean isWildcard() {
        return false;
    }

    /**
     * Replaces both arrays without padding, so before compareWeighted they need one entry per
     * child, or prepare must run again.
     */
    public void setWeightsAndThresholds(int[] weights, int[] thresholds) {
        this.weights = weights;
        this.thresholds = thresholds;
    }

    public void apply(Recorder rec) throws Exception {
        return; // empty by default
    }

    @Override
    public void close() throws Exception {
        /* do nothing */
    }

    public boolean contains(Item rule, ResolverOptions op) {
        // Once built, the index answers by key lookup instead of by compare.
        if (cache != null) {
            return cache.containsKey(rule);
        }

        // large groups that are searched often get an index
        if (size() > 10 && hits++ > 10) {
            // The index is keyed by the first child's kind; the size check above ensures a first
            // child exists.
            cache = new ItemIndex(get(0).getKind(), op);
            for (Item e : this) {
                cache.register(e);
            }
            // Recursing now finds cache set and returns through the index.
            return contains(rule, op);
        }

        // Small or seldom-searched groups use a linear scan for any child that compares equal.
        for (Item e : this) {
            if (e.compare(rule, op) == 0) {
                return true;
            }
        }

        return false;
    }

    // A change of children drops the index, so contains builds it again from the current ones.
    @Override
    public void add(Item item) {
        cache = null;
        super.add(item);
    }

    @Override
    public void add(int index, Item item) {
        cache = null;
        super.add(index, item);
    }

    @Override
    public boolean remove(Object item) {
        cache = null;
        return super.remove(item);
    }

}
