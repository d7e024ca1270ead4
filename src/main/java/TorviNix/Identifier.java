/*
 * A syntax-tree node for a bare name; its getValue stays null.
 */
package TorviNix;

/** A bare name. */
public class Identifier extends EntityArray {
    private final String name;

    public Identifier(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
