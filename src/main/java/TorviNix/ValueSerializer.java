package TorviNix;

import java.util.Collection;

/** Writes values as text keys: a collection is its items' text, comma-separated in brackets. */
public final class ValueSerializer {
    private static final ValueSerializer INSTANCE = new ValueSerializer();

    public static ValueSerializer getInstance() {
        return INSTANCE;
    }

    public String serialize(Object value) {
        // Anything that is not a collection, null included, goes through String.valueOf, so null
        // gives "null".
        if (!(value instanceof Collection)) return String.valueOf(value);
        StringBuilder sb = new StringBuilder("[");
        // A comma precedes every item but the first, since sb holds only "[" until then. For
        // example, [1, [2, 3]] gives "[1,[2,3]]".
        for (Object item : (Collection<?>) value) sb.append(sb.length() > 1 ? "," : "").append(serialize(item));
        return sb.append(']').toString();
    }
}
