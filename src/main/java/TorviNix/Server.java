package TorviNix;

/** The directory a connection talks to, as the procedure ops pass it around. */
public class Server {
    private final Connection2 connection;

    public Server(Connection2 connection) {
        this.connection = connection;
    }

    public Connection2 getConnection() {
        return connection;
    }
}
