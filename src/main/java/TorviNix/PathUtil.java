package TorviNix;

/** Helpers for builder paths separated by '/'. */
public final class PathUtil {
    private PathUtil() {
    }

    /** Trims the path and drops a trailing separator that is not escaped. */
    public static String normalize(String path) {
        // A null path reads as an empty one.
        String p = path == null ? "" : path.trim();
        // At most one separator is dropped, so "a//" becomes "a/". An escaped one, as in "a\/",
        // stays.
        if (p.endsWith("/") && !p.endsWith("\\/")) p = p.substring(0, p.length() - 1);
        return p;
    }
}
