package TorviNix;

/** Keeps a partition's values; after each put its value is the one offset rows back, or the default. */
public class DefaultWindowValue extends WindowValue {
    private final WindowRows history = new WindowRows();

    public DefaultWindowValue(Object value) {
        this.value = value;
    }

    /** Adds the current row's value in window order. */
    public void putOrdered(Object current, int offset, Object dflt) {
        history.add(new DefaultWindowValue(current));
        // With 3 rows kept and offset 1, at is 1, which is the previous row. Offset 0 gives the
        // current value.
        int at = history.size() - 1 - offset;
        value = at >= 0 ? history.getRow(at).getValue() : dflt;
    }

    /** Adds the current row's value when the window has no order: rows count in the order they come. */
    public void putUnordered(Object current, int offset, Object dflt) {
        // The order of arrival stands in for the window order.
        putOrdered(current, offset, dflt);
    }
}
