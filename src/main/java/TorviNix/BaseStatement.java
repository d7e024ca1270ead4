package TorviNix;

/** One SQL statement on a provider connection. */
public class BaseStatement {
    protected final Connection2 connection;
    protected final String sql;

    public BaseStatement(Connection2 connection, String sql) {
        this.connection = connection;
        this.sql = sql;
    }

    public ResultSet execute(ParameterList params) throws LdapException {
        throw new LdapException("BaseStatement", "statements are not joined yet");
    }
}
