/*
 * Adds one LDAP entry. After binding, it reads numbered attribute parameters from the request and
 * feeds each value to an entry builder, base64-decoding where asked and splitting delimited lists.
 * It then sets the dn and builds the entry. On success it writes the affected-row count and result
 * details back to the request. The finally block unbinds whether or not the build succeeds.
 */
package TorviNix;

public class LdapAddEntryHandler extends LdapConnection implements OperationInterface {
	@Override
	public String getDescription() {
		return "";
	}

	@Override
	public void execute(LdapRequest request) throws LdapException {
		this.request = request;
		connection = new LdapEntryBuilder(this);
		operation = "add";
		initialize(operation);
		// bind
		bind();
		try {
			int index = 0;
			// Only the first character of the delimiter is used when splitting, so a longer
			// parameter acts as its first character.
			String delimiter = StringUtil.orDefault(request.getParameter("delimiter"), ";");
			// set attributes and values as per the builder input
			String dataIndex = "";
			for (;; index++) {
				String attributeName = request.getParameter("attrType#"+(index+1));
				String attributeEncoding = request.getParameter("attrEncoding#"+(index+1));
				String dataFormat = request.getParameter("pushDataFormat#"+(index+1));
				// dataIndex stays empty, so for index 0 this reads "attrValue#1".
				String attributeValue = request.getParameter("attrValue#"+dataIndex+(index+1));
				// The loop ends at the first missing attrType; if #1 and #3 exist but #2 does not,
				// #3 is never read.
				if (attributeName == null) {
					break;
				}
				if("DELIMITED".equals(dataFormat)){
					// Each piece is trimmed before use, and only the first piece carries the
					// attribute name.
					String[] listValues = StringUtil.split(attributeValue, false, delimiter.charAt(0), true, false);
					int valueIndex = 0;
					for (; valueIndex<listValues.length;valueIndex++){
						if (valueIndex==0){
							if (attributeEncoding!=null && attributeEncoding.equals("BASE64")) {
								connection.startBase64Attribute(attributeName);
								connection.addBinaryValue(index, StringUtil.decodeBase64(listValues[valueIndex].trim()));
								connection.setValueFlag(index, 0);
							} else {
								connection.addAttribute(attributeName, listValues[valueIndex].trim());
							}
						}
						else{
							connection.addAttribute("", listValues[valueIndex].trim());

						}
					}	
				}
				else{    				
					if (attributeValue != null) {
						if (attributeEncoding!=null && attributeEncoding.equals("BASE64")) {
							connection.startBase64Attribute(attributeName);
							connection.addBinaryValue(index, StringUtil.decodeBase64(attributeValue.trim()));
							connection.setValueFlag(index, 0);
						} else {
							connection.addAttribute(attributeName, attributeValue.trim());
						}
					}

				}
			}
			// set the dn of the entry to be added
			connection.setDn(request.getParameter("dn"));
			try {
				connection.build();
			} catch (NativeLdapException ex) {
				// A build failure is only logged here, so checkStatus and the successful flag
				// decide the outcome.
				ErrorLogger.logError(ex);
			}
			checkStatus();
			if (successful) {
				request.setParameter("@affectedrows", "1");
				request.finish();
				request.setParameter("dn", request.getParameter("dn"));
				request.setParameter("resultcode", connection.getResultCode() + "");
				request.setParameter("result", connection.getResultMessage());
				request.setParameter("success", "" + successful);
			}
		} finally {
			// unbind
			unbind();
		}
        if (successful) {
            request.addMessage("Entry added successfully.", null);
        }
    }
}
