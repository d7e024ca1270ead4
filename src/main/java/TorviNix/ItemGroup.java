package TorviNix;

import java.util.List;

/** A rule-tree node that holds other items, each with a weight and a threshold. */
interface ItemGroup extends Item, Rule {
    int getId();

    int size();

    void addItem(Item item);

    Item getItem(int index);

    List<Entity> getChildren();

    void replaceChild(Entity prev, Entity next);

    boolean isNegated();

    void setNegated(boolean negated);

    Rule getFilter();

    int[] getWeights();

    int[] getThresholds();

    int compareWeighted(ItemGroup other, ResolverOptions options);
}
