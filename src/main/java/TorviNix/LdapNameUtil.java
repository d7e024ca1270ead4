package TorviNix;

/** Helpers for distinguished names and split-by-column names ("Attr_n"). */
public final class LdapNameUtil {
    private LdapNameUtil() {
    }

    /** The given base DN, or one made from a server's domain name (a.b.c gives DC=a,DC=b,DC=c). */
    public static String buildBaseDn(String baseDn, String server) {
        // A given base DN always wins. With neither a base DN nor a server, the result is the
        // empty base.
        if (!StringUtil.isEmpty(baseDn) || StringUtil.isEmpty(server)) return baseDn == null ? "" : baseDn;
        // Drops a ":port" suffix, so "ldap.a.b:636" gives "DC=ldap,DC=a,DC=b". A bracketed IPv6
        // literal is kept whole.
        String host = server.contains(":") && !server.startsWith("[") ? server.substring(0, server.indexOf(':')) : server;
        // Single-label hosts, dotted IPv4 addresses and bracketed literals name no domain, so they
        // give "".
        if (!host.contains(".") || host.matches("[0-9.]+") || host.startsWith("[")) return "";
        StringBuilder sb = new StringBuilder();
        for (String part : host.split("\\.")) sb.append(sb.length() > 0 ? "," : "").append("DC=").append(part);
        return sb.toString();
    }

    /** "ObjectClass_2" gives "ObjectClass"; a name without a numeric suffix is returned as it is. */
    public static String getBaseColumnName(String column) {
        int i = column.lastIndexOf('_');
        // "Attr_0", "a_" and "a_b" all have index 0, so they are returned whole.
        return getColumnIndex(column) > 0 ? column.substring(0, i) : column;
    }

    /** The numeric suffix of "Attr_n", or 0 when there is none. */
    public static int getColumnIndex(String column) {
        int i = column.lastIndexOf('_');
        if (i < 0 || i == column.length() - 1) return 0;
        String n = column.substring(i + 1);
        return n.matches("[0-9]+") ? Integer.parseInt(n) : 0;
    }
}
