package TorviNix;

/** Renames the entry named by input dn to the RDN in input newrdn and reports @affectedrows. */
public class LdapModifyDnHandler extends LdapConnection implements OperationInterface {
	@Override
	public String getDescription() {
		return "";
	}

	@Override
	public void execute(LdapRequest request) throws LdapException {
		this.request = request;
		if (StringUtil.isEmpty(request.getParameter("dn")) || StringUtil.isEmpty(request.getParameter("newrdn"))) {
			throw LdapMessages.illegalArgumentException("Property ' {0} ' must be specified in the input.",
					StringUtil.isEmpty(request.getParameter("dn")) ? "DN" : "RDN");
		}
		connection = new LdapEntryBuilder(this);
		operation = "modifydn";
		initialize(operation);
		bind();
		log("LDAP ModifyDN: DN='" + request.getParameter("dn") + "' NewRDN='" + request.getParameter("newrdn") + "'", 3, true, false, true);
		connection.setDn(request.getParameter("dn"));
		try {
			connection.modifyRdn(request.getParameter("newrdn"), null);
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
			request.addMessage("Entry renamed successfully.", null);
		}
	}
}
