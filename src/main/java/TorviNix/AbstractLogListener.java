package TorviNix;

/** Base of the LDAP ops: the op's request, its session, and writing log lines for a connection. */
public abstract class AbstractLogListener {
    protected LdapRequest request;
    protected LdapSession session;
    protected String serverInfo;

    /** The input value name, which must be given. */
    protected String required(String name) throws LdapException {
        String value = request.getParam(name);
        // An empty value counts as missing, the same as an absent one.
        if (StringUtil.isEmpty(value))
            throw LdapMessages.illegalArgumentException("Property ' {0} ' must be specified in the input.", name);
        return value;
    }

    public static void write(ConnectionLogger logger, LogLevel level, String key, String message) {
        // A null logger drops the line. A non-null key is written before the message in brackets.
        if (logger != null) logger.log(1, level, (key == null ? "" : "[" + key + "] ") + message);
    }
}
