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
		String dn = required("DN");
		connection = new LdapEntryBuilder(this);
		operation = "delete";
		initialize(operation);
		bind();
		log("LDAP Delete: DN='" + dn + "'", 3, true, false, true);
		connection.setDn(dn);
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
