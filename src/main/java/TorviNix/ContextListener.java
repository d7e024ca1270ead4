package TorviNix;

/** Told of the messages and the operation of a request. */
interface ContextListener {
    /**
     * Either callback may refuse with an LdapException.
     */
    void addMessage(Request request, Message message) throws LdapException;

    void setOperation(Request request) throws LdapException;
}
