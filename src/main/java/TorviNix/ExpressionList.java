package TorviNix;

/** A parenthesized list of expressions, as on the right of IN. */
public class ExpressionList extends EntityArray {
    private final EntityArray[] elements;

    public ExpressionList(EntityArray[] elements) {
        // The array is kept as given, not copied.
        this.elements = elements;
    }

    public EntityArray[] getElements() {
        return elements;
    }
}
