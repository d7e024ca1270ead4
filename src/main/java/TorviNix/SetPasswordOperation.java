package TorviNix;

import java.nio.charset.StandardCharsets;

/**
 * Procedures ChangePassword (the connection's user, bound as itself) and ResetPassword (User, bound
 * as AdminUser): replaces PasswordAttribute, by default unicodePwd, which takes the quoted password
 * in UTF-16LE; any other attribute takes the plain text.
 */
public class SetPasswordOperation extends LdapConnection implements OperationInterface {
	private final boolean reset;

	public SetPasswordOperation(boolean reset) {
		this.reset = reset;
	}

	@Override
	public String getDescription() {
		return "";
	}

	@Override
	public void execute(LdapRequest request) throws LdapException {
		this.request = request;
		String user;
		if (reset) {
			request.setParam("admindn", required("AdminUser"));
			request.setParam("adminpassword", required("AdminPassword"));
			user = required("User");
		} else {
			user = request.getParam("authdn");
			if (StringUtil.isEmpty(user))
				throw LdapMessages.dataSourceException("Property ' {0} ' must be specified in connection string.", "User");
		}
		String password = required("NewPassword");
		String attribute = StringUtil.defaultIfBlank(request.getParam("PasswordAttribute"), "unicodePwd");
		runOnEntry(reset ? "setpassword" : "changepassword", user, null, () -> {
			if (attribute.equalsIgnoreCase("unicodePwd")) {
				connection.addBinaryAttribute(attribute);
				connection.setBinaryValue(0, ("\"" + password + "\"").getBytes(StandardCharsets.UTF_16LE));
				connection.setModOperation(0, 2);
			} else {
				connection.addAttribute(attribute, password, 2);
			}
			connection.modify();
		});
		unbind();
		request.setOutput("Success", "True");
		request.finish();
		request.addMessage("Password modified successfully", null);
	}
}
