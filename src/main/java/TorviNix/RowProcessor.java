package TorviNix;

/** Receives each row an operation pushes while it runs. */
public interface RowProcessor {
    /**
     * Called once per pushed row; failures surface as LdapException.
     */
    void processRow(PropertyBag row) throws LdapException;
}
