/*
 * Builds a table/view metadata listing from the directory server's schema. execute fills the
 * request's property bag with connection settings, starts logging, then runs two base-object
 * searches: first on the root DSE to find the subschema subentry DN, then on that entry to read
 * the schema definitions. Each object-class definition is parsed; structural ones become TABLE
 * rows and all others VIEW rows, filtered by the table types the request asks for. A missing
 * subschema entry, attribute types or object classes raises an error instead of producing rows.
 */
package TorviNix;

/**
 * Op ldapDynamicTableMetadata: lists the object classes of the directory's schema, structural ones
 * as tables and the others as views.
 */
public class LdapMetadataLoader extends LdapConnection implements OperationInterface {
    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public void execute(LdapRequest ldapRequest) throws LdapException {
        this.request = ldapRequest;
        PropertyBag connectionProps = this.request.getProperties();
        connectionProps.setValue("schema", resolveProperty("schema"));
        connectionProps.setValue("server", resolveProperty("server"));
        connectionProps.setValue("port", resolveProperty("port"));
        connectionProps.setValue("authDn", resolveProperty("user"));
        connectionProps.setValue("authMechanism", resolveProperty("authMechanism"));
        connectionProps.setValue("password", resolveProperty("password"));
        connectionProps.setValue("verbosity", resolveProperty("verbosity"));
        connectionProps.setValue("sslcert", resolveProperty("sslservercert"));
        connectionProps.setValue("logfile", resolveProperty("logfile"));
        connectionProps.setValue("basedn", resolveProperty("basedn"));
        connectionProps.setValue("timeout", resolveProperty("timeout"));
        connectionProps.setValue("pagesize", resolveProperty("pagesize"));
        String version = resolveProperty("version");
        // An empty or absent version falls back to protocol version 3.
        connectionProps.setValue("version", StringUtil.isEmpty(version) ? "3" : resolveProperty("version"));
        connectionProps.setValue("returnValues", "true");
        // Runs after the settings are stored, so the log set-up can read values such as verbosity
        // and logfile from the bag.
        initializeLog((ProviderConnection) this.request.getObject("connection"), connectionProps);
        // Query the root DSE for the location of the subschema entry
        PropertyBag rootDseQuery = this.request.getProperties();
        // Each query bag carries the connection settings gathered above, so the searches use the
        // same server, credentials and limits.
        StringUtil.copyProperties(connectionProps, rootDseQuery, false);
        // A base-object search on the empty DN reads the root DSE, which names the subschema
        // subentry.
        rootDseQuery.setValue("dn", "");
        rootDseQuery.setValue("scope", "BASEOBJECT");
        rootDseQuery.setValue("emptyDN", "True");
        rootDseQuery.setIndexed("limitAttributes", "subschemaSubentry", 0);
        PropertyBag[] rootDseResults = this.request.execute(new LdapSearch(), rootDseQuery);
        String subschemaDn = null;
        // Keeps the last non-empty subschemaSubentry seen; an entry whose read throws is skipped
        // rather than failing the whole lookup.
        for (PropertyBag entry : rootDseResults) {
            try {
                if (!(StringUtil.isEmpty(entry.getValue("subschemaSubentry"))))
                    subschemaDn = entry.getValue("subschemaSubentry");
            } catch (Exception ignored) {}
        }
        // Still null only when no returned entry had a non-empty subschemaSubentry value.
        if (subschemaDn == null)
            throw ErrorWrapper.wrap((new ErrorInfo.Builder()).setMessage("No subschema subentry found").build());
        // Read the schema definitions from the subschema entry
        PropertyBag schemaQuery = this.request.getProperties();
        StringUtil.copyProperties(connectionProps, schemaQuery, false);
        schemaQuery.setValue("scope", "BASEOBJECT");
        schemaQuery.setValue("dn", subschemaDn);
        schemaQuery.setValue("filter", "objectClass=*");
        schemaQuery.setIndexed("limitAttributes", "objectClasses", 0);
        schemaQuery.setIndexed("limitAttributes", "attributeTypes", 1);
        schemaQuery.setIndexed("limitAttributes", "ldapSyntaxes", 2);
        schemaQuery.setIndexed("limitAttributes", "matchingRules", 3);
        schemaQuery.setIndexed("limitAttributes", "matchingRuleUse", 4);
        schemaQuery.setIndexed("limitAttributes", "createTimestamp", 5);
        schemaQuery.setIndexed("limitAttributes", "modifyTimestamp", 6);
        PropertyBag[] schemaResults = this.request.execute(new LdapSearch(), schemaQuery);
        // Only the first result entry is read, since the base-object search targets the single
        // subschema DN.
        int objectClassCount = schemaResults[0].count("objectClasses");
        int attributeTypeCount = schemaResults[0].count("attributeTypes");
        // Attribute types are checked first, so when both counts are zero the attribute-type
        // message is the one thrown.
        if (attributeTypeCount == 0) {
            throwMetadataError("LDAP Attribute Type information is missing. Unable to continue processing dynamic metadata queries.");
        } else if (objectClassCount == 0) {
            throwMetadataError("No object classes found in dynamic metadata.");
        }
        boolean includeTables = UrlParser.matchesType(ldapRequest, "TABLE");
        boolean includeViews = UrlParser.matchesType(ldapRequest, "VIEW");
        for (int index = 0; index < objectClassCount; index++) {
            AttributeTypeDefinition definition = AttributeTypeDefinition.parseDefinition(schemaResults[0].getIndexed("objectClasses", index));
            // Structural object classes are reported as tables, all others as views
            boolean isStructural = StringUtil.equalsIgnoreCase("STRUCTURAL", definition.getKind());
            // A structural class passes only when tables were requested, and any other class only
            // when views were requested; for example, with only TABLE requested, a structural
            // class is pushed and an auxiliary one is skipped.
            if ((!isStructural || includeTables) && (includeViews || isStructural)) {
                this.request.setValue("CatalogName", "LDAP");
                this.request.setValue("SchemaName", "Active Directory");
                this.request.setValue("TableName", definition.getName());
                this.request.setValue("TableType", isStructural ? "TABLE" : "VIEW");
                this.request.setValue("Description", "");
                this.request.setValue("IsUpdateable", isStructural ? "true" : "false");
                this.request.setValue("IsStandardTable", "false");
                // Emits the row built from the values just set; the next pass overwrites every one
                // of those fields before pushing again.
                this.request.pushResult();
            }
        }
        log("Completed dynamic table metadata processing", 3, true, false, true);
    }

    // Looks up a setting on the request first, then on the connection
    private String resolveProperty(String name) throws LdapException {
        // An empty request value counts as unset and falls through to the connection attribute.
        if (!(StringUtil.isEmpty(this.request.getProperty(name)))) {
            return this.request.getProperty(name);
        }
        ConnectionSettings connection = (ConnectionSettings) this.request.getObject("connection");
        if (connection.getAttribute(name) != null) {
            return connection.getAttribute(name);
        }
        // Returns an empty string rather than null when neither source has the setting, so callers
        // may store the result directly.
        return "";
    }

    private static void throwMetadataError(String message) throws LdapException {
        // Errors raised here always carry code 0 with the given message.
        throw ErrorWrapper.wrap((new ErrorInfo.Builder()).setCode(0).setMessage(message).build());
    }
}
