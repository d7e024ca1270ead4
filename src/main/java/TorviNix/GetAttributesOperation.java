/*
 * Lists one entry's attributes as rows: parameters and connection settings fill a property bag
 * that becomes a base-object search, and each attribute value except dn becomes a row.
 */
package TorviNix;

/**
 * Op ldapadoGetAttributes (procedure GetAttributes): a base-object search of input DN, by default
 * the connection's BaseDN, pushing one row per attribute value as AttributeName, AttributeValue.
 */
public class GetAttributesOperation implements OperationInterface {
    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public void execute(LdapRequest request) throws LdapException {
        PropertyBag in = request.createProperties();
        StringUtil.copy(request.getParameters(), in, true);
        LdapConnectionConfigurer.applySettings(request, in);
        // An explicit DN parameter wins; a blank one falls back to the basedn applied by the line
        // above, so settings must be applied first.
        String dn = StringUtil.defaultIfBlank(request.getParam("DN"), in.get("basedn"));
        if (StringUtil.isBlank(dn))
            throw LdapMessages.illegalArgumentException("Property ' {0} ' must be specified in the input.", "DN");
        in.set("dn", dn);
        in.set("scope", "BASEOBJECT");
        in.set("filter", "objectClass=*");
        for (PropertyBag entry : request.execute(new LdapSearch(), in)) {
            for (String name : entry.getNames()) {
                // The entry's dn is not output as an attribute row.
                if (name.equalsIgnoreCase("dn")) continue;
                // A multi-valued attribute gives one row per value, e.g. three member values push
                // three rows.
                for (int i = 0; i < entry.getCount(name); i++) {
                    request.setOutput("AttributeName", name);
                    request.setOutput("AttributeValue", entry.getIndexed(name, i));
                    request.pushRow();
                }
            }
        }
    }
}
