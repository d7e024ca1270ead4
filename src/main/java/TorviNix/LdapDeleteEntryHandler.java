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
		runOnEntry("delete", dn, "LDAP Delete: DN='" + dn + "'", () -> connection.delete());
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
