package TorviNix;

/** A constant that is already a Java value. */
public class ConstantExpression extends EntityArray {
    private final Object value;

    public ConstantExpression(Object value) {
        this.value = value;
    }

    /**
     * Gives the held value as it is, with nothing evaluated.
     */
    @Override
    public Object getValue() {
        return value;
    }
}
