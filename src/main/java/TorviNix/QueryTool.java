/*
 * Runs SQL statements against a pooled LDAP connection and prints their results, or opens the
 * connection-properties dialog to edit a connection string. main first settles the mode from the
 * arguments, then collects the statements, then takes one connection from the shared PoolManager.
 * It runs every statement on that connection and hands the connection back in a finally block.
 * print writes each result to standard output, either as an affected-row count or as a
 * tab-separated table.
 */
package TorviNix;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The provider's example: java TorviNix.QueryTool "connection string" "SQL" ["SQL" ...]. Without
 * SQL arguments it reads one statement a line from standard input. Each statement's rows are
 * printed tab-separated under their column names, or its affected row count. With --edit "connection
 * string" it opens the connection-properties dialog and prints the edited string.
 */
public class QueryTool {
    public static void main(String[] args) throws Exception {
        // With no arguments it prints the usage line to standard error and exits with status 2.
        if (args.length < 1) {
            System.err.println("usage: QueryTool \"Server=127.0.0.1;Port=10389;User=...;Password=...;BaseDN=...\" [\"SQL\" ...]");
            System.exit(2);
        }
        // Edit mode needs exactly two arguments; with any other count, "--edit" is taken as the
        // connection string.
        if (args.length == 2 && args[0].equals("--edit")) {
            String edited = ConnectionPropertiesDialog.edit(args[1]);
            // A null result from the dialog means it was cancelled.
            System.out.println(edited == null ? "(cancelled)" : edited);
            return;
        }
        List<String> statements = new ArrayList<String>();
        // args[0] is the connection string, and every later argument is one statement, run in
        // order.
        for (int i = 1; i < args.length; i++) statements.add(args[i]);
        if (statements.isEmpty()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            // Input is read to its end, one statement per line, and blank or whitespace-only lines
            // are skipped.
            for (String line; (line = in.readLine()) != null; ) if (line.trim().length() > 0) statements.add(line);
        }
        MetadataConnection con;
        try {
            con = PoolManager.getInstance().getConnection("ldap", args[0]);
        } catch (LdapException e) {
            System.out.println("error: " + e.getMessage());
            System.exit(1);
            // This return never runs after System.exit, but it lets the compiler treat con as
            // definitely assigned below.
            return;
        }
        try {
            for (String sql : statements) {
                System.out.println("> " + sql);
                try {
                    // Each statement is executed with an empty ParameterList.
                    print(con.getDriver().createStatement(con, 1, sql).execute(new ParameterList()));
                } catch (LdapException e) {
                    // A failing statement prints its error and the loop goes on with the next one.
                    System.out.println("error: " + e.getMessage());
                }
            }
        } finally {
            PoolManager.getInstance().releaseConnection(con);
        }
    }

    static void print(ResultSet rs) {
        // A non-negative update count means a data change, so only the count is printed; a query
        // has -1.
        if (rs.getUpdateCount() >= 0) {
            System.out.println(rs.getUpdateCount() + " row(s) affected");
            return;
        }
        System.out.println(String.join("\t", rs.getColumnNames()));
        int rows = 0;
        while (rs.next()) {
            StringBuilder sb = new StringBuilder();
            // Values are tab-separated in header order, and a null value prints as NULL.
            for (int i = 0; i < rs.getColumnCount(); i++) sb.append(i > 0 ? "\t" : "").append(rs.getValue(i) == null ? "NULL" : rs.getValue(i));
            System.out.println(sb);
            rows++;
        }
        System.out.println("(" + rows + " row(s))");
    }
}
