package TorviNix;

/** An entity named by its table and column. */
public class EntityWrapper implements Entity {
    private final String tableName;
    private final String columnName;

    public EntityWrapper(String tableName, String columnName) {
        this.tableName = tableName;
        this.columnName = columnName;
    }

    public String getTableName() {
        return tableName;
    }

    public String getColumnName() {
        return columnName;
    }

    /**
     * Set only by the directory-entry constructor; null when the wrapper is built from names.
     */
    private DirectoryEntry entity;
    private EntityArray array;

    /** A directory entry and the syntax node that names it. */
    public EntityWrapper(DirectoryEntry entity, EntityArray array) {
        // Both names stay null for a wrapper built from a directory entry.
        this((String) null, null);
        this.entity = entity;
        this.array = array;
    }

    public DirectoryEntry getEntity() {
        return entity;
    }

    public EntityArray getArray() {
        return array;
    }
}
