package TorviNix;

/** Escapes a key for use as one field of a separated path. */
public final class PathEscaper {
    private PathEscaper() {
    }

    /** Puts a backslash before each separator; with skipEscaped a separator already escaped is left as is. */
    public static String escape(String key, char sep, boolean skipEscaped) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < key.length(); i++) {
            char c = key.charAt(i);
            // Only the one character before is checked. With sep '.', "a.b" gives "a\.b", and with
            // skipEscaped "a\.b" stays as it is.
            if (c == sep && !(skipEscaped && i > 0 && key.charAt(i - 1) == '\\')) sb.append('\\');
            sb.append(c);
        }
        return sb.toString();
    }
}
