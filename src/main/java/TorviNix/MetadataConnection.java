package TorviNix;

/** The connection with the metadata calls the dynamic-schema ops use. */
public interface MetadataConnection extends ProviderConnection {
    String getValue(String name);

    TableInfo[] listTables(String catalog, String schema, String table) throws Exception;
}
