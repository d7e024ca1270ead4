package TorviNix;

/** A window function's value for the current row. */
public abstract class WindowValue implements Row {
    /**
     * Subclasses set this for each row; it stays null until they do.
     */
    protected Object value;

    @Override
    public Object getValue() {
        return value;
    }
}
