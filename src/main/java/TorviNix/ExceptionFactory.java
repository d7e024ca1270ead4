package TorviNix;

/** Creates the provider's exception from a source and a message. */
public final class ExceptionFactory {
    private ExceptionFactory() {
    }

    public static LdapException create(String source, String message) {
        return new LdapException(source, message);
    }

    public static LdapException create(ErrorSource source, String message) {
        // The enum's name, such as "SQL", becomes the exception source.
        return create(source.name(), message);
    }
}
