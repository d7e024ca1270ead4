/*
 * Converts built ErrorInfo values and any throwable into LdapException, carrying over the code and
 * the translated message.
 */
package TorviNix;

/** Turns built errors and foreign exceptions into the provider's LdapException. */
public final class ErrorWrapper {
    private ErrorWrapper() {
    }

    public static LdapException wrap(ErrorInfo info) {
        return new LdapException(null, info.getCode(), info.getMessage(), null);
    }

    public static LdapException wrap(Throwable cause) {
        // An LdapException is returned as is, so wrapping twice keeps the first exception instead
        // of nesting it.
        if (cause instanceof LdapException) return (LdapException) cause;
        // Only CodedException subclasses supply a code; any other throwable gets code 0.
        int code = cause instanceof CodedException ? ((CodedException) cause).getCode() : 0;
        return new LdapException(null, code, ExceptionUtil.getMessage(cause), cause);
    }

    public static LdapException wrap(Throwable cause, ErrorInfo info) {
        return new LdapException(null, info.getCode(), info.getMessage(), cause);
    }

    public static LdapException create(ErrorInfo info) {
        return wrap(info);
    }

    public static LdapException toException(ErrorInfo info) {
        return wrap(info);
    }
}
