/*
 * Moves an entry. DN and NewParentDN are read from the request, and the DN's leading RDN is parsed
 * with the UnboundID DN class. The rename under the new parent runs through runOnEntry. Only after
 * that returns is the connection unbound and Success written.
 */
package TorviNix;

import com.unboundid.ldap.sdk.DN;
import com.unboundid.ldap.sdk.LDAPException;

/** Procedure MoveToDN: moves the entry DN, keeping its RDN, under NewParentDN and reports Success. */
public class MoveEntryOperation extends LdapConnection implements OperationInterface {
	@Override
	public String getDescription() {
		return "";
	}

	@Override
	public void execute(LdapRequest request) throws LdapException {
		this.request = request;
		String dn = required("DN");
		String parent = required("NewParentDN");
		String rdn;
		try {
			rdn = new DN(dn).getRDNString();
		} catch (LDAPException e) {
			// A malformed DN is rethrown as the provider's exception.
			throw ErrorWrapper.wrap(e);
		}
		String newRdn = rdn;
		runOnEntry("move", dn, "LDAP Move: DN='" + dn + "' NewParentDN='" + parent + "'", () -> connection.modifyRdn(newRdn, parent));
		unbind();
		request.setOutput("Success", "True");
		request.finish();
	}
}
