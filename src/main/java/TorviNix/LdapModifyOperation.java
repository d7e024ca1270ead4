/*
 * Applies an LDAP modify built from numbered request properties. Without EmptyUpdateBehavior it
 * requires a dn and binds. It then collects attrType#n, attrValue#n, attrModOp#n and
 * attrEncoding#n for n = 1, 2, … until attrType#n is absent, sets the DN and sends the modify.
 * When the result code is 0 it writes a result row, and unbind runs afterwards in every case. With
 * EmptyUpdateBehavior set it contacts no server and only records an affected-row count.
 */
package TorviNix;

public class LdapModifyOperation extends LdapConnection implements OperationInterface
{
    @Override
    public String getDescription()
    {
        return "";
    }

    @Override
    public void execute(LdapRequest request) throws LdapException
    {
        this.request = request;

        // Without an EmptyUpdateBehavior the modification is performed
        if (StringUtil.isNullOrEmpty(request.getProperty("EmptyUpdateBehavior")))
        {
            // the DN is required
            if (StringUtil.isNullOrEmpty(request.getProperty("dn")))
            {
               // The dn check comes before any entry builder is created or bind is attempted.
               throw LdapMessages.illegalArgumentException("Property ' {0} ' must be specified in the input.", "DN");
            }

            connection = new LdapEntryBuilder(this);
            operation = "modify";
            initialize(operation);

            bind();
            try
            {
                log("LDAP Modify: DN='" + request.getProperty("dn") + "'", 3, true, false, true);

                // The do-while always handles index 1, even when attrType#1 is absent, and then
                // stops at the first missing index: with attrType#1 and attrType#2 set but not
                // attrType#3, exactly two attributes are added.
                int counter = 1;
                do
                {
                    // Any op text other than ADD, DELETE or REPLACE keeps 0, the ADD code,
                    // although the log line shows the text as given; case does not matter because
                    // the text is upper-cased.
                    int modType = 0;
                    String modOpr = StringUtil.defaultString(request.getProperty("attrModOp#" + counter), "ADD").toUpperCase();

                    // Missing and unknown operations are treated as add.
                    if (modOpr.equals("ADD"))
                    {
                        modType = 0;
                    }

                    else if (modOpr.equals("DELETE"))
                    {
                        modType = 1;
                    }

                    else if (modOpr.equals("REPLACE"))
                    {
                        modType = 2;
                    }

                    // Identify the BASE64-encoded (binary) attribute.
                    if ("BASE64".equals(request.getProperty("attrEncoding#" + counter)))
                    {
                        //add the Base64 attribute
                        connection.addBinaryAttribute(request.getProperty("attrType#" + counter));

                        //Base64 will have just one value
                        connection.setBinaryValue(counter - 1, StringUtil.decodeBase64(request.getProperty("attrValue#" + counter)));

                        //set the attribute operation
                        connection.setModOperation(counter - 1, modType);
                    }
                    else
                    {
                        //Add all Other Attributes one-by-one
                        connection.addAttribute(request.getProperty("attrType#" + counter), request.getProperty("attrValue#" + counter), modType);
                    }

                    // The value is logged as the raw property text, so a BASE64 value appears in
                    // its encoded form.
                    log("LDAP "+modOpr+": "+"AttributeValue: "+request.getProperty("attrType#" + counter)+"="+ request.getProperty("attrValue#" + counter)+ "\t", 3, true, false, true);
                }
                while ( request.getProperty("attrType#" + ++counter) != null);

                // Set the entry name
                connection.setDn(request.getProperty("dn"));

                // Modify the Entry based on the supplied modifications.
                try
                {
                    // A NativeLdapException is only logged. checkStatus and the result code then decide
                    // success.
                    connection.modify();
                }
                catch(NativeLdapException e)
                {
                    ErrorLogger.logError(e);
                }

                // checkStatus runs even when modify threw a NativeLdapException, and only a result
                // code of 0 sets successful here.
                checkStatus();
                if (connection.getResultCode() == 0)
                    successful = true;

                if (successful)
                {
                    // The affected-row count is set before nextRow, and the dn, result code,
                    // message and success flag are set after it.
                    request.setProperty("@affectedrows", "1");
                    request.nextRow();
                    request.setProperty("dn", request.getProperty("dn"));
                    request.setProperty("resultcode", connection.getResultCode() + "");
                    request.setProperty("result", connection.getResultMessage());
                    request.setProperty("success", "" + successful);
                }
            }
            finally
            {
                // Runs on every exit from the try, including exceptions from modify or
                // checkStatus, so each bind is paired with an unbind.
                unbind();
            }

            if (successful)
            {
                request.addMessage("Entry modified successfully.", null);
                log("LDAP Modify: Entry modified successfully.", 3, true, false, true);
            }
        }
        else
        { //"EmptyUpdateBehavior" was specified
            // The comparison is exact and case-sensitive: ONEROWSAFFECTED gives 1, while
            // onerowsaffected or any other value gives 0.
            if (request.getProperty("EmptyUpdateBehavior").equals( "ONEROWSAFFECTED"))
                request.setProperty("@affectedrows", "1");
            else
                request.setProperty("@affectedrows", "0");

            request.nextRow();
        }
    }
}
