package TorviNix;

/**
 * Op ldapadoStoredProcedures: runs the procedure its input Operation names (the "ldap" prefix is
 * dropped, as the scripts' ignoreprefix says) on the same request, with the connection's settings
 * added to the input.
 */
public class StoredProcedureDispatcher implements OperationInterface {
    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public void execute(LdapRequest request) throws LdapException {
        String name = StringUtil.defaultString(request.getParam("Operation"), "");
        if (name.toLowerCase().startsWith("ldap")) name = name.substring(4);
        OperationInterface op;
        switch (name.toLowerCase()) {
            case "authenticate": op = new AuthenticateOperation(); break;
            case "addmemberstogroup": op = new AddGroupMembersOperation(); break;
            case "removemembersfromgroup": op = new RemoveGroupMembersOperation(); break;
            case "changepassword": op = new SetPasswordOperation(false); break;
            case "resetpassword": op = new SetPasswordOperation(true); break;
            case "move": op = new MoveEntryOperation(); break;
            default: throw LdapMessages.unsupportedException("The operation {0} has not been mapped.", name);
        }
        LdapConnectionConfigurer.applySettings(request, request.getParameters());
        op.execute(request);
    }
}
