package TorviNix;

import java.util.TreeSet;

/** Items of one kind, kept in the order their compare gives, for fast lookups. */
class ItemIndex {
    private final int kind;
    private final TreeSet<Item> items;

    ItemIndex(int kind, ResolverOptions options) {
        this.kind = kind;
        this.items = new TreeSet<>((a, b) -> a.compare(b, options));
    }

    public void register(Item item) {
        items.add(item);
    }

    public boolean containsKey(Item item) {
        return item != null && item.getKind() == kind && items.contains(item);
    }
}
