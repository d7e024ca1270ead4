package TorviNix;

/**
 * Turns a stored property value into the one-line text shown in the value column and back: line
 * breaks, tabs and backslashes are written as backslash escapes.
 */
final class ValueCodec {
    private ValueCodec() {
    }

    static boolean needsConversion(String s) {
        // Only the four characters toDisplayValue rewrites need conversion.
        return s.indexOf('\\') >= 0 || s.indexOf('\n') >= 0 || s.indexOf('\r') >= 0 || s.indexOf('\t') >= 0;
    }

    static String toDisplayValue(String s) {
        // Backslashes are doubled first; doing it later would also double the backslashes just
        // written for \n, \r and \t.
        return s.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
    }

    static String toStoredValue(String s) {
        return StringUtil.unescape(s);
    }
}
