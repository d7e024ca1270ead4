package TorviNix;

/** The SQL engine's switches; nothing sets one, so each reads as its default. */
public class Configuration {
    public static final Configuration instance = new Configuration();

    public boolean getBoolean(ConfigOption option, boolean dflt) {
        // Always the given default, whatever option is asked for.
        return dflt;
    }
}
