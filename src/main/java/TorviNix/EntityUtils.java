package TorviNix;

/** Static helpers for the SQL entities. */
public final class EntityUtils {
    private EntityUtils() {
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
