/*
 * Runs an LDAP search from request parameters: binds, then sets the base DN, scope, per-column
 * multi-value and encoding maps, limits, sort, page size and requested attributes on the entry
 * builder before applying the filter and pushing results. In range mode each pending range request
 * is then fetched at base-object scope. Pending results are flushed and status checked, and the
 * finally block unbinds even when a step throws.
 */
package TorviNix;

import java.util.Hashtable;

public class LdapSearch extends LdapConnection implements OperationInterface {

	@Override
	public String getDescription() {
		return "";
	}

	@Override
	public void execute(LdapRequest request) throws LdapException {
		this.request = request;
		connection = new LdapEntryBuilder(this);
		operation = "search";
		initialize(operation);
		bind();
		try {
			// A blank dn is an error only when noUserFilter is set; otherwise the search continues
			// with no DN set here.
			if (!StringUtil.isBlank(request.getParam("dn"))) {
				connection.setDn(request.getParam("dn"));
			} else {
				if (StringUtil.isBlank(request.getParam("dn"))
						&& !StringUtil.isBlank(request.getParam("noUserFilter"))) {
					// DN is empty and noUserFilter is set
					throw LdapMessages.dataSourceException(
							"Property ' {0} ' must be specified in connection string.",
							"BaseDN");
				}
			}
			if (!StringUtil.isBlank(request.getParameters().get("DN"))){
				request.setParam("dn", "");
			}
			String scopeStr;
			// Scope values other than singlelevel or wholesubtree fall back to base-object scope (0).
			scopeStr = StringUtil.defaultIfBlank(request.getParam("scope"), "BASEOBJECT").toLowerCase();
			if (scopeStr.equals("singlelevel")){
				connection.setScope(1);
			} else {
				if (scopeStr.equals("wholesubtree")){
					connection.setScope(2);
				} else {
					connection.setScope(0);
				}
			}
			int timeLimit, pageSize;
			// pushDataFormat and pushDataFormatCol are parallel lists: the x-th column name,
			// lowercased, maps to the x-th format, e.g. columns Mail, CN with formats a, b give
			// mail to a and cn to b. Differing counts are rejected before the map is built.
			if (request.getParamCount("pushDataFormat") > 0) {
				if (request.getParamCount("pushDataFormat") != 
					request.getParamCount("pushDataFormatCol")) {
					throw ErrorWrapper
							.wrap(LdapMessages
											.messageBuilder(
													"pushDataFormat and pushDataFormatCol must be the same length.")
											.build());
				}
				multiValueModes = new Hashtable<>();
				for (int x = 0; x < request.getParamCount("pushDataFormat"); x++) {
					multiValueModes.put(request.getParamAt("pushDataFormatCol", x)
											.toLowerCase(),
									request.getParamAt("pushDataFormat", x));
				}
			}

			// Same pairing as above: the x-th encodingCol name, lowercased, maps to the x-th
			// encodingType.
			if (request.getParamCount("encodingType") > 0) {
				if (request.getParamCount("encodingType") != 
					 request.getParamCount("encodingCol")) {
					throw ErrorWrapper
							.wrap(LdapMessages
											.messageBuilder(
													"encodingType and encodingCol must be the same length.")
											.build());
				}
				base64Attributes = new Hashtable<>();
				for (int x = 0; x < request.getParamCount("encodingType"); x++) {
					base64Attributes.put(
									request.getParamAt("encodingCol", x)
											.toLowerCase(),
									request.getParamAt("encodingType", x));
				}
			}

			// Absent parameters give a time limit and size limit of 0 and a page size of 250; the
			// filter falls back to objectClass=*, the LDAP presence filter matching any entry.
			timeLimit = StringUtil.toInt(request.getParam("timeLimit"), 0);
			pageSize = StringUtil.toInt(request.getParam("pagesize"), 250);
			sizeLimit = StringUtil.toInt(request.getParam("sizeLimit"), 0);
			String sortAttributes, filter;
			sortAttributes = StringUtil.defaultIfBlank(request.getParam("sortAttributes"), "");
			filter = StringUtil.defaultIfBlank(request.getParam("filter"), "objectClass=*");

			connection.setSortAttributes(sortAttributes);
			connection.setTimeLimit(timeLimit);
			connection.setPageSize(pageSize);
			connection.setReturnValues(StringUtil.toBoolean(
							request.getParam("returnValues"), true));
			// emptyDn overrides any DN set above with the empty string.
			if (StringUtil.parseBoolean(request.getParam("emptyDn"), false))
				connection.setDn("");
			log("LDAP Search: LimitAttributes: ", 3, true, false, true);
			for (int x = 0; x < request.getParamCount("limitAttributes"); x++) {
				connection.addAttribute(request
						.getParamAt("limitAttributes", x));
				log(request.getParamAt("limitAttributes", x) + "\t", 3, 
						false, false, false);
			}

			log("", 3, true, false, false);
			log("LDAP Search: Filter=" + "'" + filter + "' Sort='" + sortAttributes
					+ "' PageSize='" + pageSize + "' SearchSize='" + sizeLimit
					+ "' TimeLimit='" + timeLimit, 3, true, false, true);
			// A native LDAP error from setFilter is logged, not thrown, so execution still reaches
			// pushResult.
			try {
				connection.setFilter(filter);
			} catch (NativeLdapException nativeEx) {
				ErrorLogger.logError(nativeEx);
			}
			pushResult();

			if (rangeMode) {
				retrieveRange = true;
				// Range requests are taken from the end of the list; each is fetched from its own entry
				// until its last range, no entry or an error ends it.
				connection.setScope(0);
				while (rangeRequests.size() > 0) {
					RangeRequest range = rangeRequests
							.get(rangeRequests.size() - 1);
					// Each fetch targets the entry named by the range request and asks for that
					// request's attribute.
					connection.setDn(range.dn);
					connection.reset();
					connection.addAttribute(range.getAttribute());
					try {
						connection.setFilter(filter);
					} catch (NativeLdapException nativeEx) {
						ErrorLogger.logError(nativeEx);
					}
					if (connection.getCount() == 0 || lastException != null)
						rangeRequests.remove(range);
				}
			}

			flushPendingResults();
			checkStatus();

			// successful is set only when the entry builder's count is zero once every step above
			// has run.
			if (connection.getCount() == 0) {
				successful = true;
			}
		} finally {
			// Runs on both normal completion and any exception, so the bind made above is always
			// released.
			unbind();
		}
	}
}
