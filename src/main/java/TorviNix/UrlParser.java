/*
 * Gathers connection helpers: parsing a connection string into a name/value table, copying
 * connection settings into an operation's settings, finding the equality value for a column in a
 * WHERE tree, and building table metadata from a connection's scripts. tableMeta builds a
 * TableMeta once per script and stores it on the script, so later calls return the stored one.
 * Building it through the package TableMeta constructor registers the column array, which lets
 * code holding only that array get back the table's name and info.
 */
package TorviNix;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/** Connection strings, connection settings for ops, and table metadata and criteria lookups. */
public final class UrlParser {
    private UrlParser() {
    }

    /**
     * Parses "[prefix:]Name=value;Name=value" into a table; values may be quoted with " or '
     * (a doubled quote inside stands for one). With lowerCase the names are lower-cased.
     */
    public static Hashtable parse(String url, boolean lowerCase) throws Exception {
        Hashtable<String, String> result = new Hashtable<String, String>();
        if (url == null) return result;
        int eq = url.indexOf('=');
        // A prefix is found only as the last colon before the first equals sign, so colons inside
        // values stay; e.g. "x:Host=a:b;Port=1" drops "x:" and yields Host=a:b and Port=1.
        int colon = eq < 0 ? -1 : url.lastIndexOf(':', eq);
        if (colon >= 0) url = url.substring(colon + 1);
        int i = 0, n = url.length();
        while (i < n) {
            int e = url.indexOf('=', i);
            int semi = url.indexOf(';', i);
            // A segment with no equals sign before the next semicolon is skipped, and once no
            // equals sign remains the loop ends, dropping any trailing text.
            if (e < 0 || (semi >= 0 && semi < e)) {
                if (semi < 0) break;
                i = semi + 1;
                continue;
            }
            String name = url.substring(i, e).trim();
            i = e + 1;
            while (i < n && url.charAt(i) == ' ') i++;
            StringBuilder value = new StringBuilder();
            if (i < n && (url.charAt(i) == '"' || url.charAt(i) == '\'')) {
                char q = url.charAt(i++);
                while (i < n) {
                    char c = url.charAt(i++);
                    // A doubled quote adds one quote and keeps reading, and a single one ends the
                    // value, e.g. 'it''s' gives it's; an unclosed quote takes the rest of the
                    // string.
                    if (c == q && i < n && url.charAt(i) == q) {
                        value.append(q);
                        i++;
                    } else if (c == q) {
                        break;
                    } else {
                        value.append(c);
                    }
                }
                // Text between the closing quote and the next semicolon is discarded.
                int next = url.indexOf(';', i);
                i = next < 0 ? n : next + 1;
            } else {
                int next = url.indexOf(';', i);
                value.append(url, i, next < 0 ? n : next);
                i = next < 0 ? n : next + 1;
            }
            // Empty names are dropped; values are trimmed, so spaces at the ends of a quoted value
            // are lost too, and a repeated name keeps its last value.
            if (name.length() > 0) result.put(lowerCase ? name.toLowerCase() : name, value.toString().trim());
        }
        return result;
    }

    /** Copies the connection's logging, timeout and firewall settings into an op's settings. */
    public static void applyConnection(PropertyBag settings, ProviderConnection connection) {
        String[][] names = {{"Logfile", "logfile"}, {"Verbosity", "verbosity"}, {"Timeout", "timeout"},
            {"FirewallType", "firewall_type"}, {"FirewallServer", "firewall_server"}, {"FirewallPort", "firewall_port"},
            {"FirewallUser", "firewall_user"}, {"FirewallPassword", "firewall_password"}};
        for (String[] n : names) {
            String v = connection.getProperty(n[0]);
            // A setting is copied only when the connection has a non-empty value and the op does
            // not already hold one, so values already set on the op win.
            if (!StringUtil.isEmpty(v) && StringUtil.isEmpty(settings.get(n[1]))) settings.set(n[1], v);
        }
    }

    /** The literal compared with = to column (ignoring case) anywhere in where's AND tree, or null. */
    public static String getValue(EntityArray where, String column) {
        // Only AND nodes are descended, left side first, so a match on the left wins; any other
        // node, such as OR, ends the search in that branch.
        if (where instanceof CompoundExpression && ((CompoundExpression) where).getOperator() == LogicalOp.And) {
            String v = getValue(((CompoundExpression) where).getLeft(), column);
            return v != null ? v : getValue(((CompoundExpression) where).getRight(), column);
        }
        if (where instanceof Comparison && ((Comparison) where).getOperator() == ComparisonOperator.EQUAL) {
            Comparison c = (Comparison) where;
            // The column may be on either side, so cn = 'x' and 'x' = cn both match; a value that
            // is not a ValueExpression gives null.
            boolean left = c.getLeft() instanceof ColumnRef;
            EntityArray col = left ? c.getLeft() : c.getRight();
            EntityArray value = left ? c.getRight() : c.getLeft();
            if (col instanceof ColumnRef && ((ColumnRef) col).getName().equalsIgnoreCase(column) && value instanceof ValueExpression)
                return value.getValue() == null ? null : value.getValue().toString();
        }
        return null;
    }

    public static TableMeta getTableMeta(LdapRequest request, String table) throws LdapException {
        return tableMeta((ProviderConnection) request.getAttribute("connection"), table);
    }

    public static ColumnMeta[] getColumns(MetadataConnection connection, String catalog, String schema, String table) throws LdapException {
        return tableMeta(connection, table).getColumns();
    }

    /** Whether input TableType (a comma-separated list; none means all) asks for tables of type. */
    public static boolean matchesType(LdapRequest request, String type) {
        String types = request.getParam("TableType");
        if (StringUtil.isEmpty(types)) return true;
        for (String t : types.split(",")) if (t.trim().equalsIgnoreCase(type)) return true;
        return false;
    }

    /**
     * The columns of a table's script: each attr with xs:type string, datetime, boolean or int and
     * every attribute as a column property; each input as a column with IsPseudoColumn=true.
     */
    static TableMeta tableMeta(ProviderConnection connection, String table) throws LdapException {
        ScriptRunner.Script s = ScriptRunner.find(connection, table);
        if (s == null) throw LdapMessages.invalidValueException("The table [{0}] does not exist.", table);
        // The metadata is built on first use and stored on the script, and later calls reuse it.
        if (s.meta == null) {
            List<ColumnMeta> columns = new ArrayList<ColumnMeta>();
            for (PropertyBag attr : s.columns) columns.add(column(attr));
            // Procedures add their outputs as ordinary columns, and other scripts add their inputs
            // flagged IsPseudoColumn; both follow the attr columns.
            for (PropertyBag input : s.procedure ? s.outputs : s.inputs) {
                PropertyBag p = new PropertyBag();
                p.addAll(input);
                if (!s.procedure) p.set("IsPseudoColumn", "true");
                columns.add(column(p));
            }
            s.meta = new TableMeta(s.name, s.info, columns.toArray(new ColumnMeta[0]));
        }
        return s.meta;
    }

    private static ColumnMeta column(PropertyBag attr) {
        String type = StringUtil.defaultIfEmpty(attr.get("xs:type"), "string").toLowerCase();
        // The type name is lower-cased first; any name starting with int, such as integer, becomes
        // INTEGER, and unknown or missing types become VARCHAR.
        int sqlType = type.equals("datetime") ? Types.TIMESTAMP : type.equals("boolean") ? Types.BOOLEAN
                : type.startsWith("int") ? Types.INTEGER : Types.VARCHAR;
        ColumnMeta column = new ColumnMeta(attr.get("name"), sqlType);
        // Every attribute, including name and xs:type, is also kept as a column property.
        for (String name : attr.getNames()) column.setProperty(name, attr.get(name));
        return column;
    }
}
