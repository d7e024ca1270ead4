package TorviNix;

/** Deletes the entry named by input dn and reports @affectedrows, like LdapAddEntryHandler. */
public class LdapDeleteEntryHandler extends LdapConnection implements OperationInterface {
	@Override
	public String getDescription() {
		return "";
	}

	@Override
	public void execute(LdapRequest request) throws LdapException {
		this.request = request;
		if (StringUtil.isEmpty(request.getParameter("dn"))) {
			throw LdapMessages.illegalArgumentException("Property ' {0} ' must be specified in the input.", "DN");
		}
		connection = new LdapEntryBuilder(this);
		operation = "delete";
		initialize(operation);
		bind();
		log("LDAP Delete: DN='" + request.getParameter("dn") + "'", 3, true, false, true);
		connection.setDn(request.getParameter("dn"));
		try {
			connection.delete();
		} catch (NativeLdapException ex) {
			ErrorLogger.logError(ex);
		}
		checkStatus();
		if (successful) {
			request.setParameter("@affectedrows", "1");
			request.finish();
		}
		unbind();
		if (successful) {
			request.addMessage("Entry deleted successfully.", null);
		}
	}
}
