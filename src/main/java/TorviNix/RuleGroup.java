/*
 * Provides a concrete rule group whose addItem and getItem go straight to the list operations add
 * and get inherited through AbstractRuleGroup.
 */
package TorviNix;

/** The plain rule group. */
public class RuleGroup extends AbstractRuleGroup {
    RuleGroup(boolean negated, String name, Rule controller, int[] weights, int[] thresholds) {
        // The constructor takes negated first but passes it third to the superclass, after name
        // and controller.
        super(name, controller, negated, weights, thresholds);
    }

    RuleGroup(boolean negated, String name, Rule controller, int[] weights, int[] thresholds, int id) {
        super(name, controller, negated, weights, thresholds, id);
    }

    @Override
    public void addItem(Item item) {
        add(item);
    }

    @Override
    public Item getItem(int index) {
        return get(index);
    }
}
