package TorviNix;

import java.util.Hashtable;

/** Connection strings, connection settings for ops, and table metadata and criteria lookups. */
public final class UrlParser {
    private UrlParser() {
    }

    /**
     * Parses "[prefix:]Name=value;Name=value" into a table; values may be quoted with " or '
     * (a doubled quote inside stands for one). With lowerCase the names are lower-cased.
     */
    public static Hashtable parse(String url, boolean lowerCase) throws Exception {
        Hashtable<String, String> result = new Hashtable<String, String>();
        if (url == null) return result;
        int eq = url.indexOf('=');
        int colon = eq < 0 ? -1 : url.lastIndexOf(':', eq);
        if (colon >= 0) url = url.substring(colon + 1);
        int i = 0, n = url.length();
        while (i < n) {
            int e = url.indexOf('=', i);
            int semi = url.indexOf(';', i);
            if (e < 0 || (semi >= 0 && semi < e)) {
                if (semi < 0) break;
                i = semi + 1;
                continue;
            }
            String name = url.substring(i, e).trim();
            i = e + 1;
            while (i < n && url.charAt(i) == ' ') i++;
            StringBuilder value = new StringBuilder();
            if (i < n && (url.charAt(i) == '"' || url.charAt(i) == '\'')) {
                char q = url.charAt(i++);
                while (i < n) {
                    char c = url.charAt(i++);
                    if (c == q && i < n && url.charAt(i) == q) {
                        value.append(q);
                        i++;
                    } else if (c == q) {
                        break;
                    } else {
                        value.append(c);
                    }
                }
                int next = url.indexOf(';', i);
                i = next < 0 ? n : next + 1;
            } else {
                int next = url.indexOf(';', i);
                value.append(url, i, next < 0 ? n : next);
                i = next < 0 ? n : next + 1;
            }
            if (name.length() > 0) result.put(lowerCase ? name.toLowerCase() : name, value.toString().trim());
        }
        return result;
    }

    /** Copies the connection's logging, timeout and firewall settings into an op's settings. */
    public static void applyConnection(Properties2 settings, Connection2 connection) {
        String[][] names = {{"Logfile", "logfile"}, {"Verbosity", "verbosity"}, {"Timeout", "timeout"},
            {"FirewallType", "firewall_type"}, {"FirewallServer", "firewall_server"}, {"FirewallPort", "firewall_port"},
            {"FirewallUser", "firewall_user"}, {"FirewallPassword", "firewall_password"}};
        for (String[] n : names) {
            String v = connection.getProperty(n[0]);
            if (!StringUtil.isEmpty(v) && StringUtil.isEmpty(settings.get(n[1]))) settings.set(n[1], v);
        }
    }
}
