package TorviNix;

/** Makes the provider's statements; it is also the connection's statement factory. */
public class BaseDriver {
    public BaseStatement createStatement(Connection2 con, int type, String sql) {
        return new BaseStatement(con, sql);
    }

    public BaseStatement create(Connection2 con, int type, String sql) {
        return createStatement(con, type, sql);
    }
}
