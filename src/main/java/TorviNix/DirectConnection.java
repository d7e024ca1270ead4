/*
 * Holds a provider connection's settings in a case-insensitive map. Reads go through getProperty,
 * which falls back to PropertyMetadata's catalog defaults, and every getter variant (getString,
 * getValue, getAttribute) routes through it. The same properties also feed the cached logger, the
 * flags, the messages set up for errors, and connect's checks. Statements and table listings run
 * through a single BaseDriver owned by this connection.
 */
package TorviNix;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A provider connection: its properties (names ignore case; unset ones fall back to the defaults of
 * PropertyMetadata's catalog), its attributes, its logger and its statements. Each op binds itself.
 */
public class DirectConnection implements MetadataConnection, ConnectionSettings {
    private final String driverName;
    /**
     * CASE_INSENSITIVE_ORDER lets "port" and "Port" name the same entry.
     */
    private final Map<String, Object> properties = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
    private final BaseDriver driver = new BaseDriver();
    private final DriverConfig driverConfig = new DriverConfig();
    private Hashtable params;
    private LogSink logSink;
    private String url;
    private String poolKey;
    private ConnectionPool pool;
    private ConnectionLogger logger;
    private boolean closed;
    final long created = System.currentTimeMillis();

    public DirectConnection(String driver) {
        this.driverName = driver;
    }

    public void setLogSink(LogSink logSink) {
        this.logSink = logSink;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPoolKey(String poolKey) {
        this.poolKey = poolKey;
    }

    public DriverConfig getDriverConfig() {
        return driverConfig;
    }

    public void setProperty(String name, Object value) {
        if (value == null) properties.remove(name);
        else properties.put(name, value);
        // Drops the cached logger so the next getLogger call rebuilds it with any new Logfile or
        // Verbosity.
        logger = null;
    }

    public void setParams(Hashtable params) {
        this.params = params;
    }

    public ConnectionPool getPool() {
        return pool;
    }

    void setPool(ConnectionPool pool) {
        this.pool = pool;
    }

    /** Checks the settings; with ConnectOnOpen=true it also binds, through Sys_Connect. */
    public void connect() throws Exception {
        // Clears the closed flag, so a closed connection can be connected again.
        closed = false;
        useMessages();
        // In DriverConfigOnly mode it returns before the Server check, so no server is needed.
        if (driverConfig.isEnabled()) return;
        if (StringUtil.isEmpty(getProperty("Server")))
            throw LdapMessages.dataSourceException("Property ' {0} ' must be specified in connection string.", "server");
        // Runs the Sys_Connect statement so that the bind happens during connect rather than on
        // the first query.
        if (getBoolean("ConnectOnOpen", false)) driver.createStatement(this, 1, "SELECT * FROM Sys_Connect").execute(new ParameterList());
    }

    /** Registers the provider's messages, in the connection's Culture, for errors on this thread. */
    void useMessages() {
        ErrorInfo.setMessageSource(LdapMessages.instance);
        ErrorInfo.setCulture(getProperty("Culture"));
    }

    public void close() throws Exception {
        // Only sets the flag; nothing else is released.
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public String getProperty(String name) {
        Object v = properties.get(name);
        // A property set explicitly wins; otherwise the catalog default applies, which may be
        // null.
        return v != null ? v.toString() : defaultOf(name);
    }

    /** The catalog's default of a property, or null when it has none. */
    static String defaultOf(String name) {
        String[] p = PropertyMetadata.INSTANCE.getPropertyMetadata();
        // The catalog is a flat array of 19-field records, with the name at offset 0 and the
        // default at offset 3. The i + 3 check stops before a record cut short at the end.
        for (int i = 0; i + 3 < p.length; i += 19) {
            // An empty catalog default reads as null, the same as having no default.
            if (p[i].equalsIgnoreCase(name)) return StringUtil.isEmpty(p[i + 3]) ? null : p[i + 3];
        }
        return null;
    }

    @Override
    public String getString(String name) {
        return getProperty(name);
    }

    @Override
    public String getValue(String name) {
        return getProperty(name);
    }

    @Override
    public String getAttribute(String name) {
        return getProperty(name);
    }

    @Override
    public void setAttribute(String name, Object value) {
        setProperty(name, value);
    }

    @Override
    public boolean getBoolean(String name, boolean dflt) {
        return StringUtil.toBoolean(getProperty(name), dflt);
    }

    /** Flag 1024: the exchange is logged (a Logfile is set). */
    @Override
    public boolean hasFlag(int flag) {
        return flag == 1024 && !StringUtil.isEmpty(getProperty("Logfile"));
    }

    @Override
    public boolean supports(int flag) {
        // Supports exactly the same flags that hasFlag reports.
        return hasFlag(flag);
    }

    @Override
    public ConnectionLogger getLogger() {
        // Built lazily and cached until setProperty clears it; Verbosity uses 1 as toInt's
        // fallback.
        if (logger == null) logger = new ConnectionLogger(getProperty("Logfile"), StringUtil.toInt(getProperty("Verbosity"), 1));
        return logger;
    }

    @Override
    public String getConnectionKey() {
        // A pool key, when one is set, takes priority over the URL.
        return poolKey != null ? poolKey : url;
    }

    @Override
    public BaseDriver getDriver() {
        return driver;
    }

    @Override
    public BaseDriver getStatementFactory() {
        return driver;
    }

    @Override
    public Server getServer() {
        // Returns a new Server object on each call.
        return new Server();
    }

    /** The tables of the connection's catalog whose names match table (all when it is empty). */
    @Override
    public TableInfo[] listTables(String catalog, String schema, String table) throws Exception {
        List<TableInfo> result = new ArrayList<TableInfo>();
        // catalog and schema are ignored, and names are compared without regard to case.
        for (String[] t : ScriptRunner.listTables(this)) {
            if (StringUtil.isEmpty(table) || t[0].equalsIgnoreCase(table)) result.add(new TableInfo(t[0]));
        }
        return result.toArray(new TableInfo[0]);
    }
}
