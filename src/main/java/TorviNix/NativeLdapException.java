package TorviNix;

/** An unchecked error from the LDAP client or a component, wrapping its cause. */
public class NativeLdapException extends CodedException {
    public NativeLdapException(int code, String message) {
        super(code, message);
    }

    public NativeLdapException(Exception cause) {
        super(cause);
    }
}
