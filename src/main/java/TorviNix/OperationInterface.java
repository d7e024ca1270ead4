package TorviNix;

/** An operation run on an LdapRequest: reads its input, writes rows to it. */
public interface OperationInterface {
    String getDescription();

    void execute(LdapRequest request) throws LdapException;
}
