package TorviNix;

/** The provider connection as the LDAP ops see it (request attribute "connection"). */
public interface ProviderConnection {
    boolean hasFlag(int flag);

    boolean supports(int flag);

    ConnectionLogger getLogger();

    String getConnectionKey();

    BaseDriver getDriver();

    BaseDriver getStatementFactory();

    /** A connection property, ignoring case, else its catalog default; null when neither. */
    String getProperty(String name);

    String getString(String name);

    boolean getBoolean(String name, boolean dflt);

    void setAttribute(String name, Object value);

    Server getServer();
}
