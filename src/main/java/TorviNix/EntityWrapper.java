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
}
