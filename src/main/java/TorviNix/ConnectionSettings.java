package TorviNix;

/** Read access to the connection's settings and attributes by name. */
public interface ConnectionSettings {
    /**
     * One lookup serves both the connection's settings and its attributes, by name.
     */
    String getAttribute(String name);
}
