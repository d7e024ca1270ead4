package TorviNix;

/** Base of the LDAP ops: the op's request, its session, and writing log lines for a connection. */
public abstract class AbstractLogListener {
    protected LdapRequest request;
    protected LdapSession session;
    protected String serverInfo;

    public static void write(Logger2 logger, LogLevel level, String key, String message) {
        if (logger != null) logger.log(1, level, (key == null ? "" : "[" + key + "] ") + message);
    }
}
