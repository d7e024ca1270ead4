package TorviNix;

import java.util.EnumMap;
import java.util.Map;

/** The SQL engine's switches; each is off until set. */
public class Configuration {
    public static final Configuration instance = new Configuration();

    private final Map<ConfigOption, Boolean> values = new EnumMap<ConfigOption, Boolean>(ConfigOption.class);

    public synchronized boolean getBoolean(ConfigOption option, boolean dflt) {
        Boolean b = values.get(option);
        return b == null ? dflt : b;
    }

    public synchronized void setBoolean(ConfigOption option, boolean value) {
        values.put(option, value);
    }
}
