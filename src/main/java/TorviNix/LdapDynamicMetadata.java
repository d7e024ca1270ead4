/*
 * Describes table columns from the LDAP schema, emitting one output row per column, where each
 * requested table name is an object class. execute resolves connection settings through
 * resolveSetting and reads the root DSE for the subschema subentry and the optional schema naming
 * context. It then parses every attributeTypes value with parseAttributeType into attrMap and
 * every objectClasses value into ocMap. When a schema naming context exists, per-attribute flags
 * from its attributeSchema entries are merged into the same AttributeType objects. Each table then
 * gets the writeStandardColumns rows, followed by one row per visible must and may attribute,
 * typed through m_syntaxNames.
 */
package TorviNix;

import java.util.HashMap;
import java.util.Hashtable;

public class LdapDynamicMetadata extends LdapConnection implements OperationInterface
{
	// Private fields
	private String[] m_keywords					= {"NAME", "SYNTAX", "SINGLE-VALUE", "NO-USER-MODIFICATION", "EQUALITY", "ORDERING", "USAGE", "DESC", "SUP", "SUBSTR", "X-ORIGIN", "USAGE"};
	/**
	 * Attribute names (Active Directory's integer timestamps); these and attributes of syntax
	 * "Generalized Time" become datetime columns.
	 */
	private String[] m_timestampAttributes		= {"AccountExpires", "BadPasswordTime", "CreateTimeStamp", "LastLogon", "LockoutTime", "ModifyTimeStamp", "PwdLastSet", "WhenChanged", "WhenCreated"};
	/**
	 * Maps a syntax identifier to a display name. It is filled once by the static block and only
	 * read by execute. A syntax missing from the table yields null, which matches neither the
	 * datetime nor the BINARY checks, so such columns become UTF8 strings.
	 */
	private static Hashtable<String, String> m_syntaxNames	= null;

	@Override public String getDescription() { return("");};

	// Populates the dynamic metadata columns for the requested tables from the LDAP schema.
	@Override
	public void execute(LdapRequest in_request)	throws LdapException
	{
		// Kept in the field because resolveSetting and writeStandardColumns work through request
		// instead of taking it as an argument, so it must be set before the first resolveSetting
		// call below.
		request = in_request;
		// The same connection object is read again by resolveSetting as the fallback source of
		// settings, and is used here to list the tables to describe.
		MetadataConnection connection = (MetadataConnection)in_request.getObject("connection");

		// Load and process the LDAP schema from the root DSE.
		AttributeType		attributeType		= null;
		AttributeTypeDefinition	objectClassDef		= null;
		PropertyBag					rootProperties		= in_request.newProperties();
		rootProperties.put("schema"			,resolveSetting("schema"));
		rootProperties.put("server"			,resolveSetting("server"));
		// Each setting is the request parameter if non-empty, else the connection value, else an
		// empty string. Only version gets a default, 3, when both sources give nothing.
		rootProperties.put("version"			,StringUtil.isEmpty(resolveSetting("version")) ? "3" : resolveSetting("version"));
		rootProperties.put("port"			,resolveSetting("port"));
		rootProperties.put("authDn"			,resolveSetting("user"));
		rootProperties.put("authMechanism"	,resolveSetting("authMechanism"));
		rootProperties.put("password"		,resolveSetting("password"));
		rootProperties.put("verbosity"		,resolveSetting("verbosity"));
		rootProperties.put("sslcert"		,resolveSetting("sslservercert"));
		rootProperties.put("logfile"		,resolveSetting("logfile"));
		rootProperties.put("basedn"			,resolveSetting("basedn"));
		rootProperties.put("timeout"		,resolveSetting("timeout"));
		rootProperties.put("pagesize"		,resolveSetting("pagesize"));
		rootProperties.put("returnValues"	,"true");
		initializeLog(connection, rootProperties);

		// Get the tables parameter from the column request execution.
		TableInfo[] tables = null;
		try
		{
			// The tableName parameter narrows which tables are described. Any failure here is
			// rewrapped with a message, so the schema searches below never run without a table
			// list.
			tables = connection.listTables(null, null, request.getParam("tableName"));
		}
		catch(Exception exception)
		{
			throw ErrorWrapper.wrap(exception, new ErrorInfo.Builder().message("Failed to retrieve tables when getting Dynamic column info").build());
		}

		// Find the schema subentry and schema naming context from the root DSE.
		PropertyBag		subentryProperties = in_request.newProperties();
		PropertyBag[]	subentries;
		String			ldapName;
		String			adminName;
		String			singleValued;
		String			systemOnly;
		String			adminDesc;
		boolean			isHidden;
		String			subschemaSubentryDn = null;
		String			schemaNamingContext = null;
		// Each search gets its own property bag seeded from rootProperties, so the dn, scope and
		// attribute limits set for one search stay out of rootProperties and the later searches.
		StringUtil.copy(rootProperties, subentryProperties, false);
		// An empty DN with base-object scope addresses the root DSE. Only the two attributes put
		// next are requested, at indexes 0 and 1.
		subentryProperties.put("dn"			,"");
		subentryProperties.put("scope"		,"BASEOBJECT");
		subentryProperties.put("emptyDN"	,"True");
		subentryProperties.putIndexed("limitAttributes", "subschemaSubentry", 0);
		subentryProperties.putIndexed("limitAttributes", "schemaNamingContext", 1);
		subentries = in_request.execute(new LdapSearch(), subentryProperties);

		// If several entries come back, a later non-empty value overwrites an earlier one. An
		// exception while reading one entry is swallowed, and the rest of that entry is skipped.
		for(PropertyBag currentEntry : subentries)
		{
			try
			{
				if(!StringUtil.isEmpty(currentEntry.get("subschemaSubentry")))
				{
					subschemaSubentryDn = currentEntry.get("subschemaSubentry");
				}
				if(!StringUtil.isEmpty(currentEntry.get("schemaNamingContext")))
				{
					schemaNamingContext = currentEntry.get("schemaNamingContext");
				}
			}
			catch(Exception exception) { }
		}

		// Only the subschema subentry is required. Without a schema naming context, the flag merge
		// below is skipped and attributes need not be marked found to become columns.
		if(subschemaSubentryDn == null)
		{
			throw ErrorWrapper.create(new ErrorInfo.Builder().message("No subschema subentry found").build());
		}

		// Retrieve the subschema object classes and attributes.
		PropertyBag src			= in_request.newProperties();
		StringUtil.copy(rootProperties, src, false);
		// A base-object search of the subschema subentry itself, limited to seven attributes. Of
		// these, only objectClasses and attributeTypes are read below, and only from the first
		// result entry.
		src.put("scope"				,"BASEOBJECT");
		src.put("dn"				,subschemaSubentryDn);
		src.put("filter"			,"objectClass=*");
		src.putIndexed("limitAttributes"	,"objectClasses", 0);
		src.putIndexed("limitAttributes"	,"attributeTypes", 1);
		src.putIndexed("limitAttributes"	,"ldapSyntaxes", 2);
		src.putIndexed("limitAttributes"	,"matchingRules", 3);
		src.putIndexed("limitAttributes"	,"matchingRuleUse", 4);
		src.putIndexed("limitAttributes"	,"createTimestamp", 5);
		src.putIndexed("limitAttributes"	,"modifyTimestamp", 6);
		PropertyBag[] results			= in_request.execute(new LdapSearch(), src);
		int objectClassCount 	= results[0].count("objectClasses");
		int attributeTypeCount	= results[0].count("attributeTypes");

		// Process the attribute types.
		if (attributeTypeCount == 0)
		{
			// Attribute types are checked first, so when both counts are zero the attribute-type
			// message is the one raised.
			throwMetadataError("LDAP Attribute Type information is missing. Unable to continue processing dynamic metadata queries.");
		}
		else if(objectClassCount == 0)
		{
			throwMetadataError("No object classes found in dynamic metadata.");
		}

		// Keyed by the parsed NAME as written, case kept, so later lookups are case-sensitive. A
		// repeated name keeps the last definition, and a definition without NAME is stored under
		// the null key, which HashMap allows.
		HashMap attrMap = new HashMap();
		for (int index = 0; index < attributeTypeCount; index++)
		{
			// Every definition string is parsed, even for attributes no requested table uses,
			// because superior classes can bring in any of them.
			attributeType = parseAttributeType(results[0].getIndexed("attributeTypes", index));
			attrMap.put(attributeType.name, attributeType);
		}

		// Process the object classes.
		HashMap ocMap = new HashMap();
		for (int index = 0; index < objectClassCount; index++)
		{
			objectClassDef = new AttributeTypeDefinition();
			// Object classes are keyed by normalized name, and both table names and superior names
			// are looked up through the same StringUtil.normalize, so those two lookups agree on
			// case and form.
			objectClassDef.parse(results[0].getIndexed("objectClasses", index));

			ocMap.put(StringUtil.normalize(objectClassDef.getName()), objectClassDef);
		}

		log("Completed processing " + objectClassCount + " object classes and " + attributeTypeCount + " attribute types.", 3, true, false, true);

		// Process the schemaNamingContext if present.
		if(schemaNamingContext != null)
		{
			// Runs only when the root DSE gave a schema naming context. It searches the whole
			// subtree for attributeSchema entries to add hidden, system-only, single-valued and
			// admin-description values to the parsed attribute types.
			PropertyBag adProperties		= in_request.newProperties();
			StringUtil.copy(rootProperties, adProperties, false);
			adProperties.put("scope"			,"wholesubtree");
			adProperties.put("dn"				,schemaNamingContext);
			adProperties.put("filter"			,"(objectcategory=attributeSchema)");
			PropertyBag[] adChildrenResultSet = null;
			try
			{
				adChildrenResultSet = in_request.execute(new LdapSearch(), adProperties);
				// Counts entries whose processing threw; each such entry is skipped and only the
				// total is logged.
				long errorCount = 0;
				for(PropertyBag schemaEntry : adChildrenResultSet)
				{
					try
					{
						// Booleans use false as the default passed to StringUtil.toBoolean and are
						// carried as the strings true or false until assigned below.
						systemOnly = StringUtil.toBoolean(schemaEntry.get("systemonly"), false) ? "true" : "false";
						ldapName = schemaEntry.get("ldapdisplayname");

						// Compose a string array from object classes in this schemaEntry
						String[] objectClasses = new String[schemaEntry.count("objectclass")];
						for(int i = 0; i < objectClasses.length; i++)
						{
							objectClasses[i] = schemaEntry.getIndexed("objectclass", i);
						}

						// An absent searchflags value defaults to 0, which leaves the 0x800 bit
						// clear, so the attribute is not hidden.
						isHidden = isSearchFlagSet(StringUtil.toInt(schemaEntry.get("searchflags"), 0));
						adminName = schemaEntry.get("admindisplayname");
						singleValued = StringUtil.toBoolean(schemaEntry.get("issinglevalued"), false) ? "true" : "false";
						adminDesc = schemaEntry.get("admindescription");

						// Matched first by ldapdisplayname, then by admindisplayname, both
						// case-sensitive against the subschema NAME. An entry matching neither is
						// skipped by continue and is not counted as an error.
						attributeType = (AttributeType)attrMap.get(ldapName);
						if(attributeType == null)
						{
							if(attrMap.get(adminName) != null)
							{
								attributeType = (AttributeType)attrMap.get(adminName);
							}
							else
							{
								continue;
							}
						}

						// hidden, description and systemOnly are overwritten. singleValued is only
						// ever raised, so a SINGLE-VALUE flag from the subschema string survives
						// an issinglevalued of false.
						attributeType.hidden		= isHidden;
						if(singleValued.equalsIgnoreCase("true"))
						{
							attributeType.singleValued	= true;
						}
						// This replaces any DESC parsed from the subschema string for this
						// attribute.
						attributeType.description	= adminDesc;
						attributeType.systemOnly	= systemOnly.equalsIgnoreCase("true");
						// Marks the attribute as matched. With a schema naming context present,
						// only found attributes are turned into columns.
						attributeType.found			= true;
					}
					catch (Exception exception)
					{
						errorCount++;
					}
				}
				log("Completed attribute flag processing with " + errorCount + " attributes skipped.", 3, true, false, true);
			}
			catch(Exception exception)
			{
				// Catches a failure of the subtree search itself. Failures inside a single entry
				// are caught and counted by the inner handler instead.
				throw ErrorWrapper.wrap(exception, new ErrorInfo.Builder().message("Failed to read the attribute schema entries under the schema naming context").build());
			}
		}

		// Process object classes.
		try
		{
			String ldapClassName = "";
			// Any exception in this block, including a missing class error, is logged below and
			// passed on to the caller.
			for(int iTable = 0; iTable < tables.length; iTable++)
			{
				ldapClassName = tables[iTable].getName();

				// fetch the object class requested
				objectClassDef = (AttributeTypeDefinition)ocMap.get(StringUtil.normalize(ldapClassName));
				// Table names are normalized the same way as the ocMap keys. throwMetadataError
				// never returns, so a null definition is not used on the next lines.
				if(objectClassDef == null)
				{
					throwMetadataError("Unable to find an object class matching the requested table '" + ldapClassName + "'");
				}

				// Merge the attributes from the object class and all its superiors
				String inheritedClassName;
				AttributeTypeDefinition inheritedClass = null;
				// Walks the SUP chain upward, copying each superior's may and must lists into the
				// requested class's definition, and stops at a class with no superior. Example:
				// for a class whose SUP is top, the first pass merges top's lists; top's SUP is
				// empty, so the loop breaks. The merged lists stay on the object in ocMap, so a
				// later table whose chain passes through this class sees them too.
				do
				{
					if(inheritedClass == null)
					{
						inheritedClassName = objectClassDef.getSuperType();
					}
					else
					{
						inheritedClassName = inheritedClass.getSuperType();
					}

					if(StringUtil.isEmpty(inheritedClassName))
					{
						break;
					}

					inheritedClass = (AttributeTypeDefinition)ocMap.get(StringUtil.normalize(inheritedClassName));
					if(inheritedClass == null)
					{
						// A superior named in the schema but missing from ocMap ends the whole
						// request through the outer catch.
						throwMetadataError("Unable to find the parent object class '" + inheritedClassName + "'.");
					}

					objectClassDef.addAllMay(inheritedClass.getMayAttributes());
					objectClassDef.addAllMust(inheritedClass.getMustAttributes());
				}
				while(!StringUtil.isEmpty(inheritedClassName));

				// Write the standard id, DN, RDN and BaseDN columns.
				writeStandardColumns(ldapClassName);

				// Set the Must Contain columns.
				String arrayItem;
				// Must attributes are listed after the four standard columns, and may attributes
				// follow them.
				String[] mustAttributes = objectClassDef.getMustAttributes().toArray(new String[0]);
				for(int i = 0; i < mustAttributes.length; i++)
				{
					arrayItem = mustAttributes[i];
					attributeType = (AttributeType)attrMap.get(arrayItem);

					// Must attributes are looked up by the raw name, case-sensitive. A name
					// missing from attrMap, hidden, or (on Active Directory) never matched in the
					// schema naming context produces no column.
					if(attributeType != null && !attributeType.hidden && (attributeType.found || schemaNamingContext == null))
					{
						request.setOutput("TableName", ldapClassName);
						request.setOutput("ColumnName", arrayItem);
						request.setOutput("other:dataFormat", "delimitedData");
						// An absent syntax is defaulted before the lookup because Hashtable
						// rejects a null key. An unlisted syntax then gives null, so the column
						// falls back to string and UTF8 unless its name is in
						// m_timestampAttributes.
						String ldapSyntax = m_syntaxNames.get(StringUtil.defaultString(attributeType.syntax, ""));

						// A column is datetime only when it is time-like (a listed timestamp name
						// or the Generalized Time syntax) and also single-valued. For example, a
						// multi-valued Generalized Time attribute stays a string.
						if( StringUtil.contains(m_timestampAttributes, arrayItem, true) || StringUtil.equalsIgnoreCase("Generalized Time", ldapSyntax))
						{
							if(attributeType.singleValued)
								request.setOutput("DataTypeName", "datetime");
							else
								request.setOutput("DataTypeName", "string");
						}
						else
						{
							request.setOutput("DataTypeName", "string");
						}

						// Only the syntax whose table name is Binary matches here,
						// case-insensitively, and gets Base64 encoding.
						request.setOutput("other:encoding"		, StringUtil.equalsIgnoreCase("BINARY", ldapSyntax) ? "BASE64" : "UTF8");
						// Read-only when system-only or not user-modifiable. In that case
						// IsInsertable and IsUpdateable are left unset rather than written as
						// false.
						request.setOutput("IsReadOnly"			, (!attributeType.systemOnly && !attributeType.noUserModify) ? "false" : "true");
						request.setOutput("IsDBGenerated"		, attributeType.systemOnly ? "true" : "false");
						request.setOutput("IsKey"				, "false");
						request.setOutput("IsRequired"			, "false");
						request.setOutput("other:filterable"	, "true");
						request.setOutput("other:ldaptype"		, ldapSyntax);
						request.setOutput("Description"			, attributeType.description);
						request.setOutput("IsStandardColumn"	, "false");

						// Insertable and updateable exactly when not read-only.
						if(!attributeType.systemOnly && !attributeType.noUserModify)
						{
							request.setOutput("IsInsertable"	, "true");
							request.setOutput("IsUpdateable"	, "true");
						}
						// endRow closes the row, so every setOutput since the previous endRow
						// describes this one column.
						request.endRow();
					}
				}

				// Set the May Contain columns.
				String[] mayAttributes = objectClassDef.getMayAttributes().toArray(new String[0]);
				for(int i = 0; i < mayAttributes.length; i++)
				{
					arrayItem = mayAttributes[i];
					// Uses the same filter as the must columns: case-sensitive name lookup, not
					// hidden, and found when a schema naming context exists. An attribute listed
					// as both must and may yields a row in each loop.
					attributeType = (AttributeType)attrMap.get(arrayItem);
					if(attributeType != null && !attributeType.hidden && (attributeType.found || schemaNamingContext == null))
					{
						request.setOutput("TableName", ldapClassName);
						request.setOutput("ColumnName", arrayItem);
						request.setOutput("other:dataFormat", "delimitedData");
						String ldapType = m_syntaxNames.get(StringUtil.defaultString(attributeType.syntax, ""));
						request.setOutput("other:encoding", StringUtil.equalsIgnoreCase("BINARY", ldapType) ? "BASE64" : "UTF8");
						if(StringUtil.contains(m_timestampAttributes, arrayItem, true) || StringUtil.equalsIgnoreCase("Generalized Time", ldapType))
						{
							if(attributeType.singleValued)
								request.setOutput("DataTypeName", "datetime");
							else
								request.setOutput("DataTypeName", "string");
						}
						else
						{
							request.setOutput("DataTypeName",			"string");
						}
						// The same read-only rule as for must columns, written as its positive
						// form.
						request.setOutput("IsReadOnly",					(attributeType.systemOnly || attributeType.noUserModify) ? "true" : "false");
						request.setOutput("IsDBGenerated",				(attributeType.systemOnly) ? "true" : "false");
						request.setOutput("IsKey",						"false");
						request.setOutput("IsRequired",					"false");
						request.setOutput("other:filterable",			"true");
						request.setOutput("other:ldaptype",				ldapType);
						// May columns always get this fixed text, whereas must columns carry the
						// attribute's description.
						request.setOutput("Description",				"N/A");
						request.setOutput("IsStandardColumn",			"false");

						if(!attributeType.systemOnly && !attributeType.noUserModify)
						{
							request.setOutput("IsInsertable",			"true");
							request.setOutput("IsUpdateable",			"true");
						}
						request.endRow();
					}
				}
			}
		}
		catch (Exception exception)
		{
			// Covers lookup failures raised by throwMetadataError as well as output errors; both
			// are logged and then rewrapped for the caller.
			log("Unable to complete metadata processing", 3, true, false, true);
			throw ErrorWrapper.wrap(exception);
		}
		log("Completed dynamic metadata processing", 3, true, false, true);
	}

	/**
	 * Returns the request parameter when it is non-empty, otherwise the connection's value when
	 * non-null, otherwise an empty string. An empty parameter therefore falls through to the
	 * connection, while an empty connection value is returned as it is. request must already be
	 * set.
	 */
	private String resolveSetting(String in_settingName) throws LdapException
	{
		if(!StringUtil.isEmpty(request.getParam(in_settingName)))
			return request.getParam(in_settingName);
		else
		{
			MetadataConnection connection = (MetadataConnection)request.getObject("connection");
			if(connection.getValue(in_settingName) != null)
			{
				return connection.getValue(in_settingName);
			}
			return "";
		}
	}

	// Checks whether the 0x800 bit is set in the attribute's search flags
	private boolean isSearchFlagSet(int in_flags)
	{
		// Masks a single bit: 0x800 is 2048, so flags 2048 and 2055 return true and 2047 returns
		// false.
		if((in_flags & 0x800) == 0x800)
			return true;
		else
			return false;
	}

	/**
	 * Emits the four fixed columns every table starts with, in the order id, DN, RDN, BaseDN. id
	 * is the only key; RDN is the only required, insertable and updatable one; the other three are
	 * read-only.
	 */
	private void writeStandardColumns(String in_tableName) throws LdapException
	{
			request.setOutput("TableName", in_tableName);
			request.setOutput("ColumnName", "id");
			request.setOutput("DataTypeName", "string");
			request.setOutput("IsReadOnly", "true");
			request.setOutput("IsKey", "true");
			request.setOutput("IsRequired", "false");
			request.setOutput("Description", "A combined index and Distinguished Name (DN) uniquely identifying the group. Multiple indices are supported if the column is set to 'SplitDataByRow'.");
			request.setOutput("IsStandardColumn", "true");
			request.endRow();

			request.setOutput("TableName", in_tableName);
			request.setOutput("ColumnName", "DN");
			request.setOutput("DataTypeName", "string");
			request.setOutput("IsReadOnly", "true");
			request.setOutput("IsKey", "false");
			request.setOutput("IsRequired", "false");
			request.setOutput("other:ldaptype", "OID");
			request.setOutput("Description", "The full Distinguished Name (DN) that uniquely identifies the group in the LDAP directory.");
			request.setOutput("IsStandardColumn", "true");
			request.endRow();

			request.setOutput("TableName", in_tableName);
			request.setOutput("ColumnName", "RDN");
			request.setOutput("DataTypeName", "string");
			request.setOutput("IsReadOnly", "false");
			request.setOutput("IsKey", "false");
			request.setOutput("IsRequired", "true");
			request.setOutput("other:ldaptype", "Directory String");
			request.setOutput("Description", "The Relative Distinguished Name (RDN), representing the unique portion of the DN within its parent container.");
			request.setOutput("IsStandardColumn", "true");
			request.setOutput("IsInsertable", "true");
			request.setOutput("IsUpdateable", "true");
			request.endRow();

			request.setOutput("TableName", in_tableName);
			request.setOutput("ColumnName", "BaseDN");
			request.setOutput("DataTypeName", "string");
			request.setOutput("IsReadOnly", "true");
			request.setOutput("IsKey", "false");
			request.setOutput("IsRequired", "false");
			request.setOutput("other:ldaptype", "OID");
			request.setOutput("Description", "The base Distinguished Name (BaseDN) indicating the starting point for LDAP operations related to the group.");
			request.setOutput("IsStandardColumn", "true");
			request.endRow();
	}

	// Throws an exception for dynamic metadata errors
	private static void throwMetadataError(String in_message)
			throws LdapException
	{
		// Never returns normally, and every such error carries code 0.
		throw ErrorWrapper.create(new ErrorInfo.Builder().code(0).message(in_message).build());
	}

	// Parse a line from the subschema and create an attribute type object 
	private AttributeType parseAttributeType(String in_attributeTypeString)
	{
		in_attributeTypeString = in_attributeTypeString.substring(1, in_attributeTypeString.length() - 1);

		String[] atTokens = StringUtil.split(in_attributeTypeString, " ");
		AttributeType attributeType = new AttributeType();
		attributeType.oid = atTokens[0];
		String keyword = "";
		String value = "";
		// Tokens accumulate into value until the next keyword, and the value is then assigned to
		// the previous keyword. For NAME 'cn' SUP name SYNTAX x: at SUP, 'cn' is unquoted into
		// name; at SYNTAX, the value of SUP is dropped because no case handles it; x is applied
		// after the loop.
		for (int i = 1; i < atTokens.length; i++)
		{
			// Tokens not in m_keywords, such as MUST, are appended to the current value as
			// ordinary words.
			if(StringUtil.contains(m_keywords, atTokens[i]))
			{
				// A flag keyword such as SINGLE-VALUE leaves value empty, so reaching the next
				// keyword assigns nothing for it.
				if (value.length() > 0)
				{
					switch (keyword)
					{
						case "NAME":
							// of a list ( 'a' 'b' ) the first name
							attributeType.name		= StringUtil.unquote(value.startsWith("(") ? value.substring(1).trim().split(" ")[0] : value);
							break;
						case "SYNTAX":
							attributeType.syntax		= StringUtil.unquote(value);
							break;
						case "DESC":
							attributeType.description	= StringUtil.unquote(value);
							break;
					}
					value = "";
				}
				keyword = atTokens[i];
				if(StringUtil.equalsIgnoreCase("SINGLE-VALUE", keyword))
				{
					attributeType.singleValued = true;
				}
				if(StringUtil.equalsIgnoreCase("NO-USER-MODIFICATION", keyword))
				{
					attributeType.noUserModify = true;
				}
			}
			else
			{
				// Tokens are rejoined with single spaces, so a quoted DESC split across several
				// tokens becomes one value again.
				value = value + (value.length() > 0 ? " " + atTokens[i] : atTokens[i]);
			}
		}

		// Values are otherwise assigned only when the next keyword is met, so only a trailing
		// SYNTAX value is applied here.
		if(StringUtil.equalsIgnoreCase("SYNTAX", keyword))
		{
			attributeType.syntax = StringUtil.unquote(value);
		}
		return attributeType;
	}

	// Defines an LDAP attribute type and a subset of its properties
	class AttributeType
	{
		public String oid;
		public String name;
		public String syntax;
		public String description;
		/**
		 * singleValued and noUserModify come from the subschema string. systemOnly, hidden and
		 * found are set only from the schema naming context entries, which can also raise
		 * singleValued.
		 */
		public boolean systemOnly		= false;
		public boolean hidden			= false;
		public boolean singleValued		= false;
		public boolean noUserModify		= false;
		public boolean found			= false;
	}

	// Static initializer for name lookup table
	static
	{
		// Filled once when the class loads. execute tests two values: Generalized Time selects
		// datetime for single-valued attributes, and Binary selects Base64 encoding.
		m_syntaxNames = new Hashtable<String, String>();
		m_syntaxNames.put("1.3.6.1.1.16.1", "UUID");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.3", "Attribute Type Description");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.6", "Bit String");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.7", "Boolean");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.1.7", "Boolean");
		m_syntaxNames.put("2.5.5.8", "Boolean");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.11", "Country String");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.12", "DN Syntax");
		m_syntaxNames.put("2.5.5.14", "DN Syntax");
		m_syntaxNames.put("1.2.840.113556.1.4.904", "DN-String");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.14", "Delivery Method");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.15", "Directory String");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.16", "DIT Content Rule Description");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.17", "DIT Structure Rule Description");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.2", "Access Point");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.1", "ACI Item");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.21", "Enhanced Guide");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.22", "Facsimile Telephone Number");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.23", "Fax");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.24", "Generalized Time");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.25", "Guide LDAPSyntax");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.26", "IA5 String");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.27", "Integer");
		m_syntaxNames.put("1.2.840.113556.1.4.906", "Large Integer/Interval");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.28", "JPEG");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.30", "Matching Rule Description");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.31", "Matching Rule Use Description");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.34", "Name And Optional UID");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.35", "Name Form Description");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.36", "Numeric String");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.37", "Object Class Description");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.38", "OID");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.39", "Other Mailbox");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.4", "Audio");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.8", "Certificate");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.9", "Certificate List");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.40", "Octet String");
		m_syntaxNames.put("1.2.840.113556.1.4.903", "Octet String");
		m_syntaxNames.put("octetstring", "Octet String");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.41", "Postal Address");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.44", "Printable String");
		m_syntaxNames.put("1.2.840.113556.1.4.907", "String(NT-Sec-Desc)");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.5", "Binary");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.50", "Telephone Number");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.51", "Teletex Terminal Identifier");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.52", "Telex Number");
		m_syntaxNames.put("1.2.840.113556.1.4.905", "Telex Number");
		m_syntaxNames.put("2.5.5.4", "Telex Number");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.53", "UTC Time");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.54", "LDAP Syntax Description");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.58", "Substring Assertion");

		m_syntaxNames.put("2.16.840.1.113719.1.1.5.1.4", "Backlink");
		m_syntaxNames.put("2.16.840.1.113719.1.1.5.1.6", "CaseIgnore List");
		m_syntaxNames.put("2.16.840.1.113719.1.1.5.1.22", "Counter");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.10", "Certificate Pair");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.13", "Data Quality Syntax");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.18", "DL Submit Permission");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.1.12", "DN");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.19", "DSA Quality Syntax");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.20", "DSE Type");
		m_syntaxNames.put("2.16.840.1.113719.1.1.5.1.14", "Email Address");
		m_syntaxNames.put("2.5.5.9", "Integer");
		m_syntaxNames.put("2.5.5.16", "Large Integer/Interval");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.56", "LDAP Schema Definition");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.57", "LDAP Schema Definition");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.32", "Mail Preference");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.29", "Master And Shadow Access Points");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.33", "MHS OR Address");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.55", "Modify Rights");
		m_syntaxNames.put("2.16.840.1.113719.1.1.5.1.12", "Net Address");
		m_syntaxNames.put("2.16.840.1.113719.1.1.5.1.17", "Object ACL");
		m_syntaxNames.put("2.5.5.7", "Object(DN-Binary)");
		m_syntaxNames.put("2.5.5.1", "Object(DS-DN");
		m_syntaxNames.put("1.2.840.113556.1.4.1221", "Object(OR-Name)");
		m_syntaxNames.put("2.5.5.13", "Object(Presentation-Address)");
		m_syntaxNames.put("2.16.840.1.113719.1.1.5.1.13", "Octet List");
		m_syntaxNames.put("2.16.840.1.113719.1.1.5.1.15", "Path");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.43", "Presentation Address");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.42", "Protocol Information");
		m_syntaxNames.put("2.16.840.1.113719.1.1.5.1.16", "Replica Pointer");
		m_syntaxNames.put("2.5.5.3", "String(CaseSensitive)");	
		m_syntaxNames.put("1.2.840.113556.1.4.1362", "String(CaseSensitive)");
		// This name is not equal to Generalized Time, so attributes with this syntax become
		// datetime only through m_timestampAttributes.
		m_syntaxNames.put("2.5.5.11", "String(Generalized-Time)");
		m_syntaxNames.put("2.5.5.5", "String(IA5/Printable)");
		m_syntaxNames.put("2.5.5.15", "String(NT-Sec-Desc)");
		m_syntaxNames.put("2.5.5.6", "String(Numeric)");
		m_syntaxNames.put("2.5.5.2", "String(Object-Identifier)");
		m_syntaxNames.put("2.5.5.10", "String(Octet)");
		m_syntaxNames.put("2.5.5.17", "String(SID) ");
		m_syntaxNames.put("2.5.5.12", "String(Unicode)");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.45", "Subtree Specification");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.48", "Supplier And Consumer");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.46", "Supplier Information");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.47", "Supplier Or Consumer");
		m_syntaxNames.put("1.3.6.1.4.1.1466.115.121.1.49", "Supported Algorithm");
		m_syntaxNames.put("2.16.840.1.113719.1.1.5.1.19", "Timestamp");
		m_syntaxNames.put("2.16.840.1.113719.1.1.5.1.25", "Typed Name");
	}
}
