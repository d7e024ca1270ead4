package TorviNix;

/** Static helpers for the SQL entities. */
public final class EntityUtils {
    private EntityUtils() {
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** Whether two entity names (or objects) are the same; names ignore case, two nulls are the same. */
    public static boolean sameEntity(Object a, Object b) {
        // Null equals only null.
        if (a == null || b == null) return a == b;
        return a instanceof String && b instanceof String ? ((String) a).equalsIgnoreCase((String) b) : a.equals(b);
    }

    /** Whether dn lies in domain, given as a DN or as a DNS name ("example.com" is dc=example,dc=com). */
    public static boolean matches(String dn, String domain) {
        if (dn == null || isNullOrEmpty(domain)) return false;
        String d = domain.indexOf('=') >= 0 ? domain : "dc=" + domain.replace(".", ",dc=");
        // Spaces are dropped and case is ignored on both sides, so "DC=a, DC=b" matches
        // "dc=a,dc=b".
        String n = dn.replace(" ", "").toLowerCase();
        d = d.replace(" ", "").toLowerCase();
        // The ',' before the suffix keeps "dc=myexample,dc=com" from matching "dc=example,dc=com".
        return n.equals(d) || n.endsWith("," + d);
    }
}
