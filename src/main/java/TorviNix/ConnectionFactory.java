package TorviNix;

/** Lets a host make and track the provider's connections. */
public interface ConnectionFactory {
    DirectConnection create(String driver);

    /**
     * The pool registers each connection before connecting it.
     */
    void register(DirectConnection connection);
}
