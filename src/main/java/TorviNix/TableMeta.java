/*
 * Holds a table's name, type properties and column array, and lets a TableMeta built from only a
 * column array recover the other two. The package constructor registers each instance in a weak
 * map keyed by its column array, which compares by identity. The public constructor looks that
 * same array up and copies its name and type properties, or falls back to an empty name and an
 * empty bag. The weak keys let an entry drop out once its array is no longer reachable.
 */
package TorviNix;

import java.util.Map;
import java.util.WeakHashMap;

/** A table's columns and its own (type) properties, from its script's rsb:info. */
public class TableMeta {
    /** The table of each column array UrlParser hands out, so new TableMeta(columns) knows it. */
    private static final Map<ColumnMeta[], TableMeta> BY_COLUMNS = new WeakHashMap<ColumnMeta[], TableMeta>();
    private final String name;
    private final PropertyBag typeProperties;
    private final ColumnMeta[] columns;

    public TableMeta(ColumnMeta[] columns) {
        TableMeta known;
        synchronized (BY_COLUMNS) {
            // The lookup is by array identity, so a copied or rebuilt array holding the same
            // columns finds nothing.
            known = BY_COLUMNS.get(columns);
        }
        this.name = known == null ? "" : known.name;
        this.typeProperties = known == null ? new PropertyBag() : known.typeProperties;
        this.columns = columns;
    }

    TableMeta(String name, PropertyBag typeProperties, ColumnMeta[] columns) {
        this.name = name;
        this.typeProperties = typeProperties;
        this.columns = columns;
        synchronized (BY_COLUMNS) {
            BY_COLUMNS.put(columns, this);
        }
    }

    public ColumnMeta[] getColumns() {
        return columns;
    }

    public boolean isEmpty() {
        return columns.length == 0;
    }

    public int getColumnCount() {
        return columns.length;
    }

    public String getColumnName(int index) {
        return columns[index].getName();
    }

    public int findColumn(String column) {
        // Names match ignoring case, the first match wins, and -1 means no such column.
        for (int i = 0; i < columns.length; i++) if (columns[i].getName().equalsIgnoreCase(column)) return i;
        return -1;
    }

    public boolean hasColumn(String column) {
        return findColumn(column) >= 0;
    }

    public ColumnMeta getColumn(String column) throws LdapException {
        int i = findColumn(column);
        if (i < 0) throw LdapMessages.invalidValueException("Unrecognized column [{0}] in query for table [{1}].", column, name);
        return columns[i];
    }

    public String getColumnProperty(String column, String property) throws LdapException {
        return getColumn(column).getProperty(property);
    }

    /** The table's name; a table has one type, index 0. */
    public String getTypeName(int index) {
        // index is ignored, so every index gives the same name, which is empty when this meta came
        // from an unregistered array.
        return name;
    }

    public String getTypeProperty(int index, String property) {
        return typeProperties.get(property);
    }
}
