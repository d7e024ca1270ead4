package TorviNix;

import java.util.ArrayList;

/**
 * Procedure AddMembersToGroup: adds the DNs of UserDNs to the Member list of the group GroupId,
 * written back with SQL like RemoveGroupMembersOperation, and reports Success.
 */
public class AddGroupMembersOperation extends LdapConnection implements OperationInterface {
	@Override
	public String getDescription() {
		return "";
	}

	@Override
	public void execute(LdapRequest request) throws LdapException {
		this.request = request;
		ProviderConnection con = (ProviderConnection) request.getAttribute("connection");
		String groupId = required("GroupId");
		String source = required("UserDNs");
		ArrayList<String> users = getGroupMembers(con, groupId);
		for (PropertyBag user : EntrySearch.find(con.getServer(), source, null, null, true, true)) {
			for (String dn : StringUtil.split(user.get("dn"), ';')) {
				if (!users.contains(dn)) users.add(dn);
			}
		}
		ParameterList pl = new ParameterList();
		pl.add(new StringParameter("@group", java.sql.Types.VARCHAR, groupId));
		pl.add(new StringParameter("@userDNs", java.sql.Types.VARCHAR, String.join(";", users)));
		// the name LdapQuery tests to take this update as a member update
		con.setAttribute("opName", "AddMembersFromGroup");
		try {
			con.getStatementFactory().create(con, 1, "UPDATE [Group] Set Member = @userDNs Where Id = @group").execute(pl);
		} finally {
			con.setAttribute("opName", null);
		}
		request.setOutput("Success", "True");
		request.finish();
	}
}
