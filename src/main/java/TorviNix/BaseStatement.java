/*
 * Runs one SQL statement on a provider connection. The SQL is parsed with its parameter values and
 * the script for its table or procedure is found. Input values are then collected, and the script
 * runs with a method chosen from the command type. Writes return the summed affected-row count and
 * procedures return their rows under output names. Selects pass through select, which formats
 * timestamps and applies the select list and whatever filtering, ordering and limits the script
 * did not.
 */
package TorviNix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One SQL statement on a provider connection: parsed with its parameters, run through its table's
 * or procedure's script, and finished with the row evaluator for what the directory did not do.
 */
public class BaseStatement {
    protected final ProviderConnection connection;
    protected final String sql;

    public BaseStatement(ProviderConnection connection, String sql) {
        this.connection = connection;
        this.sql = sql;
    }

    public ResultSet execute(ParameterList params) throws LdapException {
        if (connection instanceof DirectConnection) ((DirectConnection) connection).useMessages();
        // Parameter names match case-insensitively, so @Group and @group share one entry, and a
        // later parameter overwrites an earlier one of the same name.
        Map<String, Object> values = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
        if (params != null) for (Parameter p : params) values.put(p.getName(), p.getValue());
        ParsedQuery query = ParsedQuery.parse(sql, values);
        // An empty statement is refused before any script lookup.
        if (query.isEmpty()) throw LdapMessages.invalidValueException("The statement is empty.");
        SqlStatement st = query.getStatement();
        CommandType type = query.getCommandType();
        ScriptRunner.Script script = ScriptRunner.find(connection, st.getTableName());
        if (script == null) throw LdapMessages.invalidValueException("The table or procedure [{0}] does not exist.", st.getTableName());

        PropertyBag input = new PropertyBag();
        if (type == CommandType.EXECUTE) {
            for (Assignment a : st.getAssignments()) {
                // EXECUTE inputs come from the statement's assignments; a leading @ is dropped
                // from each name, and values become strings, with null staying null.
                Object v = a.getValue() == null ? null : a.getValue().getValue();
                input.set(a.getName().startsWith("@") ? a.getName().substring(1) : a.getName(), v == null ? null : v.toString());
            }
        } else {
            for (PropertyBag in : script.inputs) {
                // Other commands take each declared script input from the WHERE criteria by name;
                // inputs with no criteria value stay unset.
                String v = UrlParser.getValue(st.getCriteria(), in.get("name"));
                if (v != null) input.set(in.get("name"), v);
            }
        }
        if (script.procedure) {
            for (PropertyBag in : script.inputs) {
                // An empty procedure input takes its declared default first, so a required input
                // that has a default never fails; only a required input still empty after that
                // throws.
                if (StringUtil.isEmpty(input.get(in.get("name"))) && !StringUtil.isEmpty(in.get("default"))) input.set(in.get("name"), in.get("default"));
                if (StringUtil.isEmpty(input.get(in.get("name"))) && StringUtil.toBoolean(in.get("required"), false))
                    throw LdapMessages.invalidValueException("Property ' {0} ' must be specified in the input.", in.get("name"));
            }
        }
        // INSERT maps to POST, UPDATE to MERGE and DELETE to DELETE, and every other command maps
        // to GET.
        String method = type == CommandType.INSERT ? "POST" : type == CommandType.UPDATE ? "MERGE" : type == CommandType.DELETE ? "DELETE" : "GET";
        List<PropertyBag> rows = ScriptRunner.run(connection, script, method, input, query);

        if (type == CommandType.INSERT || type == CommandType.UPDATE || type == CommandType.DELETE) {
            int affected = 0;
            // Each row's @affectedrows is summed with 0 as the default, so rows reporting 2 and 3
            // give 5.
            for (PropertyBag row : rows) affected += StringUtil.toInt(row.get("@affectedrows"), 0);
            return new ResultSet(null, null, affected);
        }
        if (script.procedure) return procedureResult(script, rows);
        // tables not read from the directory (system tables) have all of WHERE applied here
        boolean directory = false;
        org.w3c.dom.NodeList calls = script.root.getElementsByTagName("rsb:call");
        // A table counts as a directory table when any rsb:call in its script has op ldapadoLDAP,
        // compared ignoring case.
        for (int i = 0; i < calls.getLength(); i++) directory |= "ldapadoLDAP".equalsIgnoreCase(((org.w3c.dom.Element) calls.item(i)).getAttribute("op"));
        return select(query, UrlParser.tableMeta(connection, st.getTableName()), rows, directory);
    }

    /** A procedure's rows under its output names, or under the names its rows hold. */
    private static ResultSet procedureResult(ScriptRunner.Script script, List<PropertyBag> rows) {
        List<String> names = new ArrayList<String>();
        for (PropertyBag out : script.outputs) names.add(out.get("name"));
        // With no declared outputs, column names come from the rows in first-seen order, and names
        // differing only in case are merged.
        if (names.isEmpty()) for (PropertyBag row : rows) for (String n : row.getNames()) if (!containsIgnoreCase(names, n)) names.add(n);
        List<Object[]> result = new ArrayList<Object[]>();
        for (PropertyBag row : rows) {
            Object[] r = new Object[names.size()];
            for (int i = 0; i < r.length; i++) r[i] = row.get(names.get(i));
            result.add(r);
        }
        // -1 marks a result that carries rows instead of an affected-row count.
        return new ResultSet(names, result, -1);
    }

    private static boolean containsIgnoreCase(List<String> names, String name) {
        for (String n : names) if (n.equalsIgnoreCase(name)) return true;
        return false;
    }

    /**
     * Turns Windows file times of datetime columns into timestamps, then evaluates the select list,
     * the WHERE tree (for a directory table only when LdapQueryBuilder says the directory could not apply all of it),
     * ORDER BY and LIMIT over the rows.
     */
    private ResultSet select(ParsedQuery query, TableMeta meta, List<PropertyBag> rows, boolean directory) throws LdapException {
        for (ColumnMeta c : meta.getColumns()) {
            // Only TIMESTAMP columns are reformatted, and values that DateTimeValue cannot parse
            // keep their directory form.
            if (c.getDataType() != java.sql.Types.TIMESTAMP) continue;
            for (PropertyBag row : rows) {
                String v = row.get(c.getName());
                try {
                    if (!StringUtil.isEmpty(v)) row.set(c.getName(), DateTimeValue.parse(v).format("yyyy-MM-dd HH:mm:ss.fff"));
                } catch (IllegalArgumentException e) {
                    // not a date: the value stays as the directory gave it
                }
            }
        }
        // Non-directory tables always filter here; a directory table filters here only when it has
        // a WHERE clause and LdapQueryBuilder reports that the directory could not apply all of
        // it.
        boolean postFilter = !directory;
        if (directory && query.getStatement().getCriteria() != null) {
            LdapQueryBuilder builder = new LdapQueryBuilder(query.getStatement(), meta, CommandType.SELECT, ";", new PropertyBag());
            // SupportEnhancedSQL is passed with true as its default when the connection does not
            // set it.
            builder.buildFilter(connection.getBoolean("SupportEnhancedSQL", true));
            postFilter = builder.getNeedsPostFilter();
        }
        try {
            RowEvaluator.Result result = RowEvaluator.evaluate(query, meta.getColumns(), rows, postFilter);
            return new ResultSet(Arrays.asList(result.getColumnNames()), result.getRows(), -1);
        } catch (LdapException e) {
            // LdapException passes through unchanged, while any other failure is wrapped by
            // ErrorWrapper.
            throw e;
        } catch (Exception e) {
            throw ErrorWrapper.wrap(e);
        }
    }
}
