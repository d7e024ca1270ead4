package TorviNix;

/** A single value handed to a window function. */
public class Cell implements Row {
    private final Object value;

    /**
     * Wraps one value so a window function can read it as a Row.
     */
    public Cell(Object value) {
        this.value = value;
    }

    @Override
    public Object getValue() {
        return value;
    }
}
