package TorviNix;

import java.util.Locale;

/** A column, optionally qualified by its table; names compare ignoring case. */
public class ColumnRef extends EntityArray {
    private final String table;
    private final String name;
    /**
     * -1 until setIndex is called.
     */
    private int index = -1;

    public ColumnRef(String table, String name) {
        this.table = table;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The table (or its alias) that qualifies the column, or null. */
    public String getEntity() {
        return table;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ColumnRef)) return false;
        ColumnRef c = (ColumnRef) o;
        return name.equalsIgnoreCase(c.name) && (table == null ? c.table == null : table.equalsIgnoreCase(c.table));
    }

    /**
     * Hashes only the lowercased name, so references that are equal ignoring case hash alike;
     * Locale.ROOT keeps lowering independent of the default locale.
     */
    @Override
    public int hashCode() {
        return name.toLowerCase(Locale.ROOT).hashCode();
    }

    @Override
    public String toString() {
        return table == null ? name : table + "." + name;
    }
}
