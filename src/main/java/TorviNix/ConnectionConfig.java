package TorviNix;

/** The settings a resolver reads from its connection. */
interface ConnectionConfig {
    /**
     * Resolvers read these from the connection they work on.
     */
    String getDomain();

    int getTimeout();

    int getSizeLimit();
}
