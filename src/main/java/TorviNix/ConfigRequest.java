/*
 * Reduces one config item to its trimmed name, discarding everything from the first '=', and
 * matches names ignoring case.
 */
package TorviNix;

/** One config(...) item, "Name" or "Name=Value". */
public class ConfigRequest {
    private final String name;

    public ConfigRequest(String item) {
        int eq = item.indexOf('=');
        name = (eq < 0 ? item : item.substring(0, eq)).trim();
    }

    public boolean matches(String itemName) {
        return name.equalsIgnoreCase(itemName);
    }
}
