/*
 * Removes users from a group's stored member list: it checks that GroupId and UserDNs are given,
 * reads the current members, drops each DN found by a directory search on UserDNs, and writes the
 * rest back with a parameterised UPDATE. The opName attribute on the provider connection is set
 * only while that update runs and is cleared in a finally block even when it fails.
 */
package TorviNix;

import java.util.ArrayList;

public class RemoveGroupMembersOperation extends LdapConnection implements OperationInterface {
	
	ProviderConnection providerConnection;
	String groupId;


	@Override
	public String getDescription() {
		return "";
	}


	@Override
	public void execute(LdapRequest request) throws LdapException {
		this.request = request;
		this.providerConnection = (ProviderConnection) request.getAttribute("connection");

		// Input Check
		if (StringUtil.isNullOrEmpty(request.getProperty("GroupId"))) {
			throw LdapMessages.illegalArgumentException("Property ' {0} ' must be specified in the input.",
					"GroupId");
		}
		if (StringUtil.isNullOrEmpty(request.getProperty("UserDNs"))) {
			throw LdapMessages.illegalArgumentException("Property ' {0} ' must be specified in the input.",
					"UserDNs");
		}

		this.groupId = this.request.getProperty("GroupId");

		// opName marks the update as a member update for LdapQuery until it returns
		this.providerConnection.setAttribute("opName",
				"RemoveMembersFromGroup");
		try {
			removeUsersFromGroup();
		} finally {
			this.providerConnection.setAttribute("opName", null);
		}

		request.setProperty("Success", "True");
		request.finish();
	}

	private void removeUsersFromGroup() throws LdapException {
		ArrayList<String> users = getGroupMembers(this.providerConnection,
				this.groupId);
		Server server;
		PropertyBag[] userEntries;
		try {
			server = this.providerConnection.getServer();
			userEntries = EntrySearch.find(server,
					request.getProperty("UserDNs"), null, null, true, true);
		} catch (Exception e) {
			throw ErrorWrapper.wrap(e);
		}
		// An entry's dn may hold several DNs separated by ';', and ArrayList.remove drops only the
		// first exact, case-sensitive match of each.
		for (PropertyBag user : userEntries) {
			final String userDNs = user.getValue("dn");
			String[] subuserDNs = StringUtil.split(userDNs, ';');
			for (String subuserDN : subuserDNs) {
				users.remove(subuserDN);
			}
		}

		// Rejoins the remaining members with ';', so [a, b, c] minus b gives a;c.
		String usersNew = "";
		for (String user : users) {
			usersNew += user + ";";
		}
		if(StringUtil.endsWith(usersNew, ";", true)) {
			usersNew = StringUtil.trimEnd(usersNew, ';');
		}		
		
		String dml = "";
		ParameterList pl = new ParameterList();
		String params = "@group";
		// An empty list stores NULL instead of an empty string; @userDNs is still added but goes
		// unused then.
		if (StringUtil.isNullOrEmpty(usersNew)) {
			dml = "UPDATE Group Set Member = NULL Where Id = " + params;
		} else {
			dml = "UPDATE Group Set Member = @userDNs Where Id = " + params;
		}
		pl.add(new StringParameter("@group", java.sql.Types.VARCHAR, this.groupId));
		pl.add(new StringParameter("@userDNs", java.sql.Types.VARCHAR, usersNew));
		try {
			providerConnection.getStatementFactory().create(this.providerConnection,
					1, dml).execute(pl);
		} catch (Exception e) {
			throw ErrorWrapper.wrap(e);
		}
	}
}
