/*
 * Renames one entry by replacing its RDN while keeping it under its present parent, then writes
 * one affected row and unbinds.
 */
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
		String dn = required("DN");
		String newRdn = request.getParameter("newrdn");
		if (StringUtil.isEmpty(newRdn)) {
			throw LdapMessages.illegalArgumentException("Property ' {0} ' must be specified in the input.", "RDN");
		}
		// A null newSuperior leaves the entry under its current parent, so only the RDN changes.
		runOnEntry("modifydn", dn, "LDAP ModifyDN: DN='" + dn + "' NewRDN='" + newRdn + "'", () -> connection.modifyRdn(newRdn, null));
		if (successful) {
			// The affected-row count is written and flushed only after a successful rename; unbind
			// runs in either case.
			request.setParameter("@affectedrows", "1");
			request.finish();
		}
		unbind();
		if (successful) {
			request.addMessage("Entry renamed successfully.", null);
		}
	}
}
