package TorviNix;

/** Something a query reads or resolves: a column source, a directory entry. */
public interface Entity {

    // the rule tree (AbstractRuleGroup) prepares, resolves and shows its children through these

    default void prepare(ResolverOptions options) throws Exception {
    }

    default Item resolve(ExecutionContext exec) throws Exception {
        // By default an entity resolves to itself.
        return self(exec);
    }

    default Item self(ExecutionContext exec) throws Exception {
        // Throws ClassCastException unless the implementing class is also an Item.
        return (Item) this;
    }

    default TreeEntry getEntry(int userFlags, int selectedIndex) {
        // Null by default: no tree entry to show.
        return null;
    }
}
