package TorviNix;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A bag of named, possibly multi-valued string properties. Names ignore case. {@code put("x#", v)}
 * appends a value to x, {@code get("x#n")} reads its n-th value (1-based); the indexed getters and
 * setters count from 0.
 */
public class PropertyBag {
    /**
     * Both maps are keyed by the lower-cased name and always hold the same keys; names keeps the
     * name as first written.
     */
    private final Map<String, String> names = new LinkedHashMap<String, String>();
    private final Map<String, List<String>> values = new LinkedHashMap<String, List<String>>();

    private static String key(String name) {
        // Uses the default locale, so how some letters fold depends on it.
        return name.toLowerCase();
    }

    private List<String> list(String name, boolean create) {
        String k = key(name);
        List<String> l = values.get(k);
        if (l == null && create) {
            l = new ArrayList<String>();
            values.put(k, l);
            // The first spelling is kept; a later spelling of the same name does not change
            // getNames.
            names.put(k, name);
        }
        return l;
    }

    /** Replaces all values of name with one value; a name ending in '#' appends one instead. */
    public void set(String name, String value) {
        // put only calls back into set for names without '#', so the two never loop.
        if (name.endsWith("#")) {
            put(name, value);
            return;
        }
        List<String> l = list(name, true);
        l.clear();
        l.add(value);
    }

    public void setProperty(String name, String value) {
        set(name, value);
    }

    public void setValue(String name, String value) {
        set(name, value);
    }

    /** Sets a value; a name ending in '#' appends one more value instead. */
    public void put(String name, String value) {
        if (name.endsWith("#")) list(name.substring(0, name.length() - 1), true).add(value);
        else set(name, value);
    }

    /** Sets the index-th value (0-based), growing the list with nulls as needed. */
    public void putIndexed(String name, String value, int index) {
        List<String> l = list(name, true);
        while (l.size() <= index) l.add(null);
        l.set(index, value);
    }

    public void setIndexed(String name, String value, int index) {
        putIndexed(name, value, index);
    }

    public void setValue(String name, String value, int index) {
        putIndexed(name, value, index);
    }

    /** The first value of name, or with "name#n" the n-th value (1-based); null when absent. */
    public String get(String name) {
        int hash = name.lastIndexOf('#');
        // hash > 0 keeps "#2" whole, and a trailing '#' is read as part of the name. "x#2" reads
        // index 1, while "x#0" asks for index -1 and gives null.
        if (hash > 0 && hash < name.length() - 1) {
            try {
                int n = Integer.parseInt(name.substring(hash + 1));
                return getIndexed(name.substring(0, hash), n - 1);
            } catch (NumberFormatException e) {
                // a '#' that is part of the name
            }
        }
        // Also reached when the suffix is not a number, so "a#b" is looked up whole.
        return getIndexed(name, 0);
    }

    public String getProperty(String name) {
        return get(name);
    }

    public String getValue(String name) {
        return get(name);
    }

    public String getString(String name) {
        return get(name);
    }

    /** The index-th value (0-based) of name, or null. */
    public String getIndexed(String name, int index) {
        List<String> l = list(name, false);
        // A null stored by putIndexed reads the same as an absent value.
        return l == null || index < 0 || index >= l.size() ? null : l.get(index);
    }

    public String getValue(String name, int index) {
        return getIndexed(name, index);
    }

    /** How many values name holds. */
    public int getCount(String name) {
        List<String> l = list(name, false);
        return l == null ? 0 : l.size();
    }

    public int count(String name) {
        return getCount(name);
    }

    public void remove(String name) {
        values.remove(key(name));
        names.remove(key(name));
    }

    /** Adds every value of other, replacing the values of names both hold. */
    public void addAll(PropertyBag other) {
        for (String k : other.values.keySet()) {
            // A new name takes other's spelling, while an existing name keeps its own. The values
            // are copied, so later changes to other do not show here.
            List<String> l = list(other.names.get(k), true);
            l.clear();
            l.addAll(other.values.get(k));
        }
    }

    public void clear() {
        values.clear();
        names.clear();
    }

    /** The names in the order they were first set, as first written. */
    public String[] getNames() {
        return names.values().toArray(new String[0]);
    }

    public int size() {
        // Counts names, not values.
        return values.size();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (String k : values.keySet()) {
            if (sb.length() > 1) sb.append(", ");
            // The values print as a list, e.g. x=[a, b].
            sb.append(names.get(k)).append('=').append(values.get(k));
        }
        return sb.append('}').toString();
    }
}
