package TorviNix;

/**
 * A named value: a select-list item (column name, alias, expression), a SET or INSERT pair
 * (column, value) or an EXEC argument (parameter name, value).
 */
public class Assignment extends EntityArray {
    private final String name;
    private final String alias;
    private final EntityArray value;

    public Assignment(String name, EntityArray value) {
        this(name, null, value);
    }

    public Assignment(String name, String alias, EntityArray value) {
        this.name = name;
        this.alias = alias;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    /**
     * Same value as getName. For an EXEC argument this is the parameter name, which may start with
     * '@'.
     */
    public String getColumnName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public boolean hasAlias() {
        // An empty alias still counts as an alias; only null means none.
        return alias != null;
    }

    @Override
    public EntityArray getValue() {
        return value;
    }
}
