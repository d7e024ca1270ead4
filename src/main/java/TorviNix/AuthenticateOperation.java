/*
 * Runs the Authenticate procedure: it builds the connection, initializes the authenticate
 * operation, binds and unbinds, then reports Success as True.
 */
package TorviNix;

/** Procedure Authenticate (Sys_Connect): binds with the connection's settings and reports Success. */
public class AuthenticateOperation extends LdapConnection implements OperationInterface {
	@Override
	public String getDescription() {
		return "";
	}

	@Override
	public void execute(LdapRequest request) throws LdapException {
		this.request = request;
		// A missing or empty authdn stops the procedure before any connection is made.
		if (StringUtil.isEmpty(request.getParam("authdn")))
			throw LdapMessages.illegalArgumentException("Either AuthUID or AuthDN must be specified.");
		connection = new LdapEntryBuilder(this);
		operation = "authenticate";
		initialize(operation);
		bind();
		unbind();
		request.setOutput("Success", "True");
		request.finish();
	}
}
