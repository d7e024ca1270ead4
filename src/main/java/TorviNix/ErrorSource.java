package TorviNix;

/** Where an error was raised. */
public enum ErrorSource {
    /**
     * ExceptionFactory uses the constant's name as the exception source.
     */
    SQL, LDAP
}
