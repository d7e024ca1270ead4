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

    public String getEntity() {
        return table;
    }
}
