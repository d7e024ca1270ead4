/*
 * Answers system-table requests along one of several paths, chosen by the kind given at
 * construction and by whether the connection's catalog is DYNAMIC. The paths are: clearing the
 * script cache, handing off to the directory-schema loaders, or walking the catalog's table rows
 * or the scripts' column bags and pushing one output row per match. Input TableName, compared
 * ignoring case, narrows the static paths to one table. Each output row is filled by setOutput
 * calls and committed by pushRow, so a row's setOutput calls must come before its pushRow.
 */
package TorviNix;

import java.util.ArrayList;
import java.util.List;

/**
 * The ops behind the system tables: sys_tables (ldapDynamicTableMetadata), sys_tablecolumns
 * (ldapDynamicColumnMetadata), Sys_Indexes (coreListIndexes) and SYS_CLEARMETADATACACHE
 * (coreClearMetadataCache). With Schema=Dynamic the first two read the directory's schema
 * (LdapMetadataLoader, LdapDynamicMetadata); otherwise they list the catalog's tables and the
 * columns of their scripts. Input TableName, when given, picks one table.
 */
public class SystemTableOperation implements OperationInterface {
    private final String kind;

    /** kind: tables, columns, indexes or clear. */
    public SystemTableOperation(String kind) {
        this.kind = kind;
    }

    /** A row of ldapDynamicColumnMetadata as the attr of a script, for an object class's table. */
    static PropertyBag column(PropertyBag row) {
        // Every property of the row is copied first, and the script-style names are added on top,
        // so the bag works where a script attr is expected and still carries the original keys.
        PropertyBag attr = new PropertyBag();
        attr.addAll(row);
        attr.set("name", row.get("ColumnName"));
        attr.set("xs:type", row.get("DataTypeName"));
        attr.set("readonly", row.get("IsReadOnly"));
        attr.set("key", row.get("IsKey"));
        attr.set("required", row.get("IsRequired"));
        attr.set("desc", row.get("Description"));
        return attr;
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public void execute(LdapRequest request) throws LdapException {
        ProviderConnection con = (ProviderConnection) request.getAttribute("connection");
        // The catalog is compared exactly and with case against DYNAMIC; any other catalog takes
        // the static paths below.
        boolean dynamic = ScriptRunner.catalogOf(con).equals("DYNAMIC");
        String only = request.getParam("TableName");
        // clear ignores both the schema mode and TableName; it only empties the script cache and
        // pushes no rows.
        if (kind.equals("clear")) {
            ScriptRunner.clearCache();
        } else if (kind.equals("tables") && dynamic) {
            new LdapMetadataLoader().execute(request);
        } else if (kind.equals("columns") && dynamic) {
            // Each directory column row is given the names the column listing uses; IsNullable is
            // the inverse of IsRequired, with false as toBoolean's default, so a row without
            // IsRequired reports IsNullable true.
            for (PropertyBag row : request.execute(new LdapDynamicMetadata(), request.getParameters())) {
                row.set("SystemDataType", row.get("DataTypeName"));
                row.set("DataSourceDataType", row.get("other:ldaptype"));
                row.set("IsNullable", "" + !StringUtil.toBoolean(row.get("IsRequired"), false));
                StringUtil.copy(row, request.newRow(), true);
                request.pushRow();
            }
        } else if (kind.equals("tables")) {
            for (String[] row : LdapSchemaCatalog.forLdap().getTableRows()) {
                if (!StringUtil.isEmpty(only) && !only.equalsIgnoreCase(row[2])) continue;
                PropertyBag info = new PropertyBag();
                // A catalog row holds the table type at [0], then name/value pairs from [1], read
                // while both halves exist, so row[2], the first pair's value, is the table name;
                // e.g. {"TABLE","name","users","description","x"} gives info name=users and
                // description=x.
                for (int i = 1; i + 1 < row.length; i += 2) info.set(row[i], row[i + 1]);
                request.setOutput("CatalogName", "LDAP");
                request.setOutput("SchemaName", "LDAP");
                request.setOutput("TableName", row[2]);
                request.setOutput("TableType", row[0]);
                request.setOutput("Description", info.get("description"));
                // IsUpdateable is false when the catalog row gives no other:isUpdateable.
                request.setOutput("IsUpdateable", StringUtil.defaultString(info.get("other:isUpdateable"), "false"));
                request.setOutput("IsStandardTable", "true");
                request.pushRow();
            }
        } else {
            // The TableName filter runs over the table list first, so scripts are looked up only
            // for the tables that pass it.
            List<String> tables = new ArrayList<String>();
            for (String[] t : ScriptRunner.listTables(con)) {
                if (StringUtil.isEmpty(only) || only.equalsIgnoreCase(t[0])) tables.add(t[0]);
            }
            for (String table : tables) {
                for (PropertyBag column : ScriptRunner.find(con, table).columns) {
                    boolean key = StringUtil.toBoolean(column.get("key"), false);
                    // indexes and columns share this walk; indexes emit only key columns, each as
                    // part of one primary index named PK_ plus the table, so a table with two key
                    // columns yields two rows of the same index.
                    if (kind.equals("indexes")) {
                        if (!key) continue;
                        request.setOutput("IndexName", "PK_" + table);
                        request.setOutput("ColumnName", column.get("name"));
                        request.setOutput("CatalogName", "LDAP");
                        request.setOutput("SchemaName", "LDAP");
                        request.setOutput("TableName", table);
                        request.setOutput("IsUnique", "true");
                        request.setOutput("IsPrimary", "true");
                        request.setOutput("Type", "PRIMARY");
                        request.setOutput("SortOrder", "A");
                    } else {
                        request.setOutput("TableName", table);
                        request.setOutput("ColumnName", column.get("name"));
                        request.setOutput("IsKey", "" + key);
                        // A column without xs:type reports string, which matches the VARCHAR
                        // default that UrlParser.column gives it.
                        request.setOutput("SystemDataType", StringUtil.defaultIfEmpty(column.get("xs:type"), "string"));
                        request.setOutput("DataSourceDataType", column.get("other:ldaptype"));
                        request.setOutput("IsReadOnly", "" + StringUtil.toBoolean(column.get("readonly"), false));
                        request.setOutput("IsNullable", "" + !StringUtil.toBoolean(column.get("required"), false));
                        // Description prefers desc and falls back to description.
                        request.setOutput("Description", StringUtil.defaultString(column.get("desc"), column.get("description")));
                    }
                    // One row is pushed per column for columns and per key column for indexes,
                    // because the continue above skips non-key columns before this push.
                    request.pushRow();
                }
            }
        }
    }
}
