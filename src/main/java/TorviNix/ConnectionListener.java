package TorviNix;

/** Listener of a connection pool's connections. */
public interface ConnectionListener {
}
