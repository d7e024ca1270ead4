package TorviNix;

/** Makes the provider's statements; it is also the connection's statement factory. */
public class BaseDriver {
    public BaseStatement createStatement(ProviderConnection con, int type, String sql) {
        return new BaseStatement(con, sql);
    }

    /**
     * Overriding createStatement changes create too. This version does not use type.
     */
    public BaseStatement create(ProviderConnection con, int type, String sql) {
        return createStatement(con, type, sql);
    }
}
