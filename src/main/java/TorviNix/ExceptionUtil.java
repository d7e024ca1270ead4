/*
 * Gives ErrorLogger and ErrorWrapper their text: the message, the simple class name when it is
 * empty, or "" for null.
 */
package TorviNix;

/** Reads an exception's text. */
public final class ExceptionUtil {
    private ExceptionUtil() {
    }

    public static String getMessage(Throwable e) {
        if (e == null) return "";
        String m = e.getMessage();
        return m == null || m.isEmpty() ? e.getClass().getSimpleName() : m;
    }
}
