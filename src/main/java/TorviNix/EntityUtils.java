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
        if (a == null || b == null) return a == b;
        return a instanceof String && b instanceof String ? ((String) a).equalsIgnoreCase((String) b) : a.equals(b);
    }
}
