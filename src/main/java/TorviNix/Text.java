package TorviNix;

final class Text {
    private Text() {
    }

    /** Whether s holds part; false for null. */
    static boolean contains(String s, String part) {
        // A null s gives false rather than an exception; a null part still throws when s is not
        // null.
        return s != null && s.contains(part);
    }
}
