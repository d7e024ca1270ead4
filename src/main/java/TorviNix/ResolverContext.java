package TorviNix;

/** Where a statement's table lives: catalog, schema and table (each may be null but the table). */
public class ResolverContext {
    private final String catalog;
    private final String schema;
    private final String table;

    public ResolverContext(String catalog, String schema, String table) {
        this.catalog = catalog;
        this.schema = schema;
        this.table = table;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getTable() {
        return table;
    }

    /**
     * The same value as getTable: the table name is the entity.
     */
    public String getEntity() {
        return table;
    }

    /** The parser reads FROM as a table name only, never as a nested query. */
    public boolean isSubquery() {
        return false;
    }

    public Listener getListener() {
        // Always the shared no-op listener, whatever the statement.
        return NoOpListener.getInstance();
    }

    /** A value kept for the resolvers of this statement, such as a cache handle: none is kept. */
    public Object lookup(Object key) {
        // The key is ignored and every lookup returns null, so callers must handle a miss.
        return null;
    }
}
