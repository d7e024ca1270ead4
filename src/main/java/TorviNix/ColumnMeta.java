package TorviNix;

/**
 * A column: name, java.sql.Types code and string properties whose names ignore case (readonly, key,
 * other:ldaptype, other:dataFormat, IsPseudoColumn, ...).
 */
public class ColumnMeta {
    private final int index;
    private final String name;
    private final int type;
    private final PropertyBag properties;

    /**
     * Index 0 and an empty property bag.
     */
    public ColumnMeta(String name, int type) {
        this(0, name, type, new PropertyBag());
    }

    /** A copy of source at another position. */
    public ColumnMeta(int index, ColumnMeta source) {
        // The property bag is shared, not copied: setProperty on either copy shows in both.
        this(index, source.name, source.type, source.properties);
    }

    private ColumnMeta(int index, String name, int type, PropertyBag properties) {
        this.index = index;
        this.name = name;
        this.type = type;
        this.properties = properties;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return name;
    }

    public int getType() {
        return type;
    }

    /**
     * getType, getDataType and getSqlType all give the same code.
     */
    public int getDataType() {
        return type;
    }

    public int getSqlType() {
        return type;
    }

    /** The property's value, or null. */
    public String getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, String value) {
        properties.set(name, value);
    }
}
