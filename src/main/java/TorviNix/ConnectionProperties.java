/*
 * Builds and hands out the connection-property catalogue that PropertyCatalog asks for, as one
 * flat array of strings. Callers normally reach it through INSTANCE and call getPropertyMetadata.
 * The first call runs two StringUtil.checkPlatform calls, stores the literal array in the private
 * field and returns it. Any later call that finds the field set returns that same array object at
 * once and skips the checks. The field is the only state, and it holds either null or the complete
 * array.
 */
package TorviNix;

/**
 * Supplies the connection-property catalogue as one flat string array. The array is built on the
 * first call to getPropertyMetadata and kept for later calls. Each property takes 19 consecutive
 * slots. Entry i starts at index 19 * i, so the second entry, AutoCache, starts at index 19 and
 * its type name "boolean" is at index 21.
 */
class ConnectionProperties implements PropertyCatalog {
  /**
   * Created when the class is initialised, so callers that use it share one cached array. The
   * field is not final and the default constructor is package-private, so code in this package can
   * make other instances or reassign INSTANCE. Each instance keeps its own cache, and a new
   * instance builds a fresh array on its first call.
   */
  public static ConnectionProperties INSTANCE = new ConnectionProperties();
  
  /**
   * Gets its result by lazy construction: check the cache, run the platform checks, fill the
   * cache, then return the cached field itself. No copy is made, so all callers of one instance
   * hold the same array object. A caller that writes into an element changes what every later
   * caller on that instance reads. An entry is found by multiplying its position by 19, and its
   * fields sit at fixed offsets from that start. For example, AuthMechanism at position 0 keeps
   * its allowed values "SIMPLE,NEGOTIATE" at index 4.
   */
  @Override
  public String[] getPropertyMetadata() {
    // Once the field is non-null, this early return is the whole method, so the platform checks
    // below run only while nothing is cached. If building fails, the field stays null and the next
    // call tries the whole sequence again.
    if (this.propertyMetadata != null)
      return this.propertyMetadata; 
    // Runs before the array is assigned. If this call throws, the method exits with the field
    // still null and nothing cached. Its effect comes from StringUtil, and the result of the call
    // is not used here.
    StringUtil.checkPlatform("Unix", StringUtil.platform());
    // Gets the same platform value as the line above but checks it with a different name. Both
    // checks finish before the assignment, so a failure in either one leaves the catalogue unbuilt
    // for this call.
    StringUtil.checkPlatform("Mac", StringUtil.platform());
    // Each group of 19 starts with the property name, then a spaced display name, a type name
    // (String, boolean or int), a default value and an optional comma-separated list of allowed
    // values. Next comes the description, then a "true" or "false" flag, a group name such as
    // Authentication, Caching or Logging, and another "true" or "false" flag. After that are a
    // marker such as PASSWORD or SENSITIVE and two numeric strings, then three more slots. The
    // last of those three holds hint words such as FOLDERSELECTOR, FILESELECTOR or MULTILINE. The
    // name appears again at offset 15, followed by three trailing slots.
    this.propertyMetadata = new String[] { "AuthMechanism", "Auth Mechanism", "String", "SIMPLE", "SIMPLE,NEGOTIATE", "Specifies the authentication mechanism to use when connecting to the LDAP server. Supported values are SIMPLE for plaintext authentication and NEGOTIATE for NTLM/Negotiate authentication.", "true", "Authentication", "true", "", "11", "1", "", "", "", "AuthMechanism", "", "", "", "AutoCache", "Auto Cache", "boolean", "False", "", 
        "Specifies whether the content of tables targeted by SELECT queries is automatically cached to the specified cache database.", "false", "Caching", "true", "", "1", "40", "", "", "", "AutoCache", "", "", "", "BaseDN", "Base DN", "String", "", "", 
        "Specifies the base portion of the distinguished name (DN) to limit LDAP queries to a specific subtree within the directory.  Using a base DN helps narrow the search scope and improve query performance, especially on large LDAP servers.", "true", "Authentication", "true", "", "7", "1", "", "", "", "BaseDN", "RequiredBasic", "", "", "BatchSize", "Batch Size", "int", "0", "", 
        "Specifies the maximum number of rows included in each batch submitted during batch operations.", "false", "", "true", "", "", "99", "", "", "", "BatchSize", "", "", "", "BrowsableSchemas", "Browsable Schemas", "String", "", "", 
        "Optional setting that restricts the schemas reported to a subset of all available schemas. For example, BrowsableSchemas=SchemaA,SchemaB,SchemaC .", "false", "Schema", "true", "", "2", "35", "", "", "", "BrowsableSchemas", "", "", "", "CacheConnection", "Cache Connection", "String", "", "", 
        "Specifies the connection string for the specified cache database.", "false", "Caching", "true", "", "5", "40", "", "", "", "CacheConnection", "", "", "", "CacheDriver", "Cache Driver", "String", "", "", 
        "The driver class of a JDBC driver. The specified driver is used to connect to the target database for all caching operations.", "false", "Caching", "true", "", "3", "40", "", "", "", "CacheDriver", "", "", "", "CacheLocation", 
        "Cache Location", "String", "%APPDATA%\\Acme\\LDAP Data Provider", "", "Specifies the path to the cache when caching to a file.", "false", "Caching", "true", "", "10", "40", "", "", "FOLDERSELECTOR", "CacheLocation", "", "", "", 
        "CacheMetadata", "Cache Metadata", "boolean", "False", "", "Determines whether the provider caches table metadata to a file-based cache database.", "false", "Caching", "true", "", "20", "40", "", "", "", "CacheMetadata", "", "", "", 
        "CacheProvider", "Cache Provider", "String", "", "", "The namespace of an ADO.NET provider. The specified provider is used as the target database for all caching operations.", "false", "Caching", "true", "", "2", "40", "", "", "", "CacheProvider", "", "", "", 
        "CacheTolerance", "Cache Tolerance", "int", "600", "", "Notes the tolerance, in seconds, for stale data in the specified cache database. Requires AutoCache to be set to True.", "false", "Caching", "true", "", "15", "40", "", "", "", "CacheTolerance", "", "", "", 
        "ConnectOnOpen", "Connect On Open", "boolean", "False", "", "Specifies whether the provider establishes a connection to LDAP immediately upon opening the connection. Set ConnectOnOpen to True if immediate connectivity verification is necessary.", "false", "", "true", "", "", "99", "", "", "", "ConnectOnOpen", "", "", "", 
        "DefaultDomain", "Default Domain", "String", "", "", "This property is used for the Oracle Database Gateway for ODBC.", "false", "", "true", "", "", "", "", "", "", "DefaultDomain", "", "", "", "DNAttributeFilter", "DN Attribute Filter", "String", "distinguishedName", "distinguishedName,entryDN", 
        "Specifies whether to use distinguishedName or entryDN as the DN attribute in LDAP query filters. This property affects how the distinguished name is referenced during search operations.", "false", "Authentication", "true", "", "16", "1", "", "", "", "DNAttributeFilter", "", "", "", "EnableForeignKeyDetection", "Enable Foreign Key Detection", "boolean", "false", "", 
        "Whether to detect the foreign keys in ODBC.", "false", "", "true", "", "", "", "", "", "", "EnableForeignKeyDetection", "", "", "", "FirewallAutoDetect", "Firewall Auto Detect", "boolean", "False", "", "TBD.", "false", "Firewall", "true", "", "1", "25", "", "", "", "FirewallAutoDetect", "", "", "", "FirewallPassword", "Firewall Password", "String", "", "", 
        "Specifies the password of the user account authenticating to a proxy-based firewall.", "false", "Firewall", "true", "PASSWORD", "6", "25", "", "", "", "FirewallPassword", "", "", "", "FirewallPort", "Firewall Port", "int", "0", "", "Specifies the TCP port to be used for a proxy-based firewall.", "false", "Firewall", "true", "", "4", "25", "", "", "", "FirewallPort", "", "", "", "FirewallServer", "Firewall Server", "String", "", "", 
        "Identifies the IP address, DNS name, or host name of a proxy used to traverse a firewall and relay user queries to network resources.", "false", "Firewall", "true", "", "3", "25", "", "", "", "FirewallServer", "", "", "", "FirewallType", "Firewall Type", "String", "NONE", "NONE,TUNNEL,SOCKS4,SOCKS5", 
        "Specifies the protocol the provider uses to tunnel traffic through a proxy-based firewall.", "false", "Firewall", "true", "", "2", "25", "", "", "", "FirewallType", "", "", "", "FirewallUser", "Firewall User", "String", "", "", 
        "Identifies the user ID of the account authenticating to a proxy-based firewall.", "false", "Firewall", "true", "", "5", "25", "", "", "", "FirewallUser", "", "", "", "FollowReferrals", "Follow Referrals", "boolean", "FALSE", "", 
        "Specifies whether to follow LDAP referrals returned by the LDAP server. When enabled, the provider retrieves data from the referred servers instead of the original server.", "false", "", "true", "", "", "99", "", "", "", "FollowReferrals", "", "", "", "FriendlyGUID", "Friendly GUID", "boolean", "FALSE", "", 
        "Specifies whether GUID attributes, such as objectGUID, are returned in a human-readable string format or as base64-encoded binary objects. When enabled, the property converts GUIDs into a friendly string format.", "false", "", "true", "", "", "99", "", "", "", "FriendlyGUID", "", "", "", 
        "FriendlySID", "Friendly SID", "boolean", "FALSE", "", 
        "Specifies whether SID attributes, such as objectSid, are returned in a human-readable string format or as base64-encoded binary objects. When enabled, the property converts SIDs into a friendly string format.", "false", "", "true", "", "", "99", "", "", "", "FriendlySID", "", "", "", 
        "IncludeDualTable", "Include Dual Table", "boolean", "False", "", "Set this property to mock the Oracle DUAL table for better compatibility with Oracle database.", "false", "", "true", "", "", "99", "", "", "", "IncludeDualTable", "", "", "", 
        "LDAPVersion", "LDAP Version", "String", "2", "", "Specifies the version of the LDAP protocol to use when connecting to the server. The supported values are 2 and 3.", "true", "Authentication", "true", "", "10", "1", "", "", "", "LDAPVersion", "", "", "", 
        "LimitKeySize", "Limit Key Size", "int", "255", "", "The maximum length of a primary key column.", "false", "", "true", "", "", "99", "", "", "", "LimitKeySize", "", "", "", "Location", "Location", "String", "%APPDATA%\\Acme\\LDAP Data Provider\\Schema", "", 
        "Specifies the location of a directory containing schema files that define tables, views, and stored procedures. Depending on your service's requirements, this may be expressed as either an absolute path or a relative path.", "false", "Schema", "true", "", "1", "35", "", "", "DEFAULT FOLDERSELECTOR", "Location", "", "", "", "Logfile", "Logfile", "String", "", "", 
        "Specifies the file path to the log file where the provider records its activities, such as authentication, query execution, and connection details.", "false", "Logging", "true", "", "1", "30", "", "", "FILESELECTOR", "Logfile", "", "", "", "LogModules", "Log Modules", "String", "", "", 
        "Specifies the core modules to include in the log file. Use a semicolon-separated list of module names. By default, all modules are logged.", "false", "Logging", "true", "", "6", "30", "", "", "", "LogModules", "", "", "", "MapBigintToVarchar", "Map Bigint To Varchar", "boolean", "False", "", 
        "This property controls whether or not the bigint type maps to SQL_VARCHAR instead of SQL_BIGINT. This property is false by default.", "false", "", "true", "", "", "99", "", "", "", "MapBigintToVarchar", "", "", "", "MapToInt", "Map To Int", "boolean", "False", "", 
        "This property controls whether or not the long type maps to SQL_INTEGER instead of SQL_BIGINT. This property is false by default.", "false", "", "true", "", "", "99", "", "", "", "MapToInt", "", "", "", "MapToLongVarchar", "Map To Long Varchar", "int", "-1", "", 
        "This property controls whether or not a column is returned as SQL_LONGVARCHAR.", "false", "", "true", "", "", "99", "", "", "", "MapToLongVarchar", "", "", "", "MapToWVarchar", "Map To WVarchar", "boolean", "True", "", 
        "This property controls whether or not string types map to SQL_WVARCHAR instead of SQL_VARCHAR. This property is set by default.", "false", "", "true", "", "", "99", "", "", "", "MapToWVarchar", "", "", "", "MaximumColumnSize", "Maximum Column Size", "int", "16000", "", 
        "The maximum column size.", "false", "", "true", "", "", "99", "", "", "", "MaximumColumnSize", "", "", "", "MaxLogFileCount", "Max Log File Count", "int", "-1", "", 
        "Specifies the maximum number of log files the provider retains. When the limit is reached, the oldest log file is deleted to make space for a new one.", "false", "Logging", "true", "", "11", "30", "", "", "", "MaxLogFileCount", "", "", "", "MaxLogFileSize", "Max Log File Size", "String", "100MB", "", 
        "Specifies the maximum size of a single log file in bytes. For example, '10 MB'. When the file reaches the limit, the provider creates a new log file with the date and time appended to the name.", "false", "Logging", "true", "", "10", "30", "", "", "", "MaxLogFileSize", "", "", "", "MaxRows", "Max Rows", "int", "-1", "", 
        "Specifies the maximum number of rows returned for queries that do not include either aggregation or GROUP BY.", "false", "", "true", "", "", "99", "", "", "", "MaxRows", "", "", "", "Offline", "Offline", "boolean", "False", "", 
        "Gets the data from the specified cache database instead of live LDAP data.", "false", "Caching", "true", "", "16", "40", "", "", "", "Offline", "", "", "", "Other", "Other", "String", "", "", 
        "Specifies advanced connection properties for specialized scenarios. Use this property only under the guidance of our Support team to address specific issues.", "false", "", "true", "", "", "99", "", "", "", "Other", "", "", "", "Password", "Password", "String", "", "", 
        "Specifies the password associated with the distinguished name (DN) of the user account used for authentication with the LDAP server. This property is required when the server enforces authentication.", "true", "Authentication", "true", "PASSWORD", "6", "1", "", "", "", "Password", "RequiredBasic", "", "true", "Port", "Port", "String", "389", "", "Specifies the port number on which the LDAP server is running.", "true", "Authentication", "true", "", "3", "1", "", "", "", "Port", "RequiredBasic", "", "", "PseudoColumns", 
        "Pseudo Columns", "String", "", "", "Specifies the pseudocolumns to expose as table columns, expressed as a string in the format 'TableName=ColumnName;TableName=ColumnName'.", "false", "", "true", "", "", "99", "", "", "", "PseudoColumns", "", "", "", "Readonly", "Readonly", "boolean", "false", "", 
        "Toggles read-only access to LDAP from the provider.", "false", "", "true", "", "", "99", "", "", "", "Readonly", "", "", "", "RTK", "RTK", "String", "", "", 
        "Specifies the runtime key for licensing the provider. If unset or invalid, the provider defaults to the standard licensing method. This property is only required in environments where the standard licensing method is unsupported or requires a runtime key.", "false", "", "true", "", "", "99", "", "", "", "RTK", "", "", "", "Schema", "Schema", "String", "Static", "Static,Dynamic", 
        "Specify the version to connect with. Allows users to choose using the table and column information provided by Active Directory over the hard-coded column values in the .rsd files.", "true", "Authentication", "true", "", "8", "1", "", "", "", "Schema", "UnrequiredBasic", "", "", "Scope", "Scope", "String", "WHOLESUBTREE", "WHOLESUBTREE,SINGLELEVEL,BASEOBJECT", 
        "Specifies the scope of the LDAP search. This property defines whether the search applies to the entire subtree (BaseDN and all its descendants), a single level (BaseDN and its direct descendants), or just the base object (BaseDN only).", "true", "Authentication", "true", "", "12", "1", "", "", "", "Scope", "", "", "", "Server", "Server", "String", "", "", 
        "Specifies the domain name or IP address of the LDAP server. This property is required to establish a connection and does not need to include the LDAP:\\\\ prefix, only the server's domain name or IP address.", "true", "Authentication", "true", "", "1", "1", "", "", "", "Server", "RequiredBasic", "", "", "SSLServerCert", "SSL Server Cert", "String", "", "", 
        "Specifies the certificate to be accepted from the server when connecting using TLS/SSL.", "false", "SSL", "true", "SENSITIVE", "11", "20", "", "", "MULTILINE", "SSLServerCert", "", "", "", "Tables", "Tables", "String", "", "", 
        "Optional setting that restricts the tables reported to a subset of all available tables. For example, Tables=TableA,TableB,TableC .", "false", "Schema", "true", "", "3", "35", "", "", "", "Tables", "", "", "", "Timeout", "Timeout", "int", "60", "", 
        "Specifies the maximum time, in seconds, that the provider waits for a server response before throwing a timeout error.", "false", "", "true", "", "", "99", "", "", "ASTERIABASIC", "Timeout", "", "", "", "UpperCaseIdentifiers", "Upper Case Identifiers", "boolean", "False", "", 
        "This property reports all identifiers in uppercase. This is the default for Oracle databases and thus allows better integration with Oracle tools such as the Oracle Database Gateway.", "false", "", "true", "", "", "99", "", "", "", "UpperCaseIdentifiers", "", "", "", "User", "User", "String", "", "", 
        "Specifies the distinguished name (DN) of the user account to be used for authentication with the LDAP server. This property is required when the server enforces authentication.", "true", "Authentication", "true", "", "5", "1", "", "", "", "User", "RequiredBasic", "", "true", "UserDefinedViews", "User Defined Views", "String", "", "", 
        "Specifies a filepath to a JSON configuration file that defines custom views. The provider automatically detects and uses the views specified in this file.", "false", "", "true", "", "", "", "", "", "", "UserDefinedViews", "", "", "", "UseSSL", "Use SSL", "boolean", "False", "", 
        "Specifies whether SSL is used to secure the connection to the LDAP server. Enabling this property ensures that communication between the client and server is encrypted.", "false", "Authentication", "true", "", "15", "1", "", "", "", "UseSSL", "UnrequiredBasic", "", "", "Verbosity", "Verbosity", "String", "1", "", 
        "Specifies the verbosity level of the log file, which controls the amount of detail logged. Supported values range from 1 to 5.", "false", "Logging", "true", "", "5", "30", "", "", "", "Verbosity", "", "", "", "Views", "Views", "String", "", "", 
        "Optional setting that restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC .", "false", "Schema", "true", "", "4", "35", "", "", "", "Views", "", "", "", "AllowNormalizeBitAsBool", "Allow Normalize Bit As Bool", "boolean", "false", "", 
        "", "false", "", "false", "", "", "", "", "", "", "AllowNormalizeBitAsBool", "", "", "", "AllowReadOnlyColumnsInUpdate", "Allow Read Only Columns In Update", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", 
        "", "AllowReadOnlyColumnsInUpdate", "", "", "", "AppendZeroSuffixToDecimal", "Append Zero Suffix To Decimal", "boolean", "True", "", "", "false", "", "false", "", "", "", "", "", "", "AppendZeroSuffixToDecimal", "", "", "", "BooleanAsBit", "Boolean As Bit", "boolean", "True", "", 
        "", "false", "", "false", "", "", "", "", "", "", "BooleanAsBit", "", "", "", "BooleanColumnSize", "Boolean Column Size", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "BooleanColumnSize", "", "", "", "CacheCommandTimeout", 
        "Cache Command Timeout", "String", "300", "", "", "false", "Caching", "false", "", "50", "40", "", "", "", "CacheCommandTimeout", "", "", "", "CacheDbHasPoolingEnabled", "Cache Db Has Pooling Enabled", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "", "CacheDbHasPoolingEnabled", "", "", "", "CacheOptions", 
        "Cache Options", "String", "", "", "", "false", "Caching", "false", "", "53", "40", "", "", "", "CacheOptions", "", "", "", "CacheSchema", "Cache Schema", "String", "", "", "", "false", "Caching", "false", "", "25", "40", "", "", "", "CacheSchema", "", "", "", "CacheStatusConnection", 
        "Cache Status Connection", "String", "", "", "", "false", "Caching", "false", "", "54", "40", "", "", "", "CacheStatusConnection", "", "", "", "CacheStatusProvider", "Cache Status Provider", "String", "", "", "", "false", "Caching", "false", "", "55", "40", "", "", "", "CacheStatusProvider", "", "", "", "CacheTransactionSize", "Cache Transaction Size", "String", "", "", "", "false", "Caching", "false", "", "56", "40", "", "", "", "CacheTransactionSize", "", "", "", "Charset", "Charset", "String", "", "", 
        "", "false", "", "false", "", "", "", "", "", "", "Charset", "", "", "", "CheckPromptMode", "Check Prompt Mode", "boolean", "True", "", "", "false", "", "false", "", "", "", "", "", "", "CheckPromptMode", "", "", "", "Class", "Class", "String", "", "", 
        "", "false", "", "false", "", "", "", "", "", "", "Class", "", "", "", "ClientCulture", "Client Culture", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "ClientCulture", "", "", "", "ConnectTimeout", "Connect Timeout", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "ConnectTimeout", "", "", "", "ContentBidiFormatStr", "Content Bidi Format Str", "String", "", "", 
        "", "false", "", "false", "", "", "", "", "", "", "ContentBidiFormatStr", "", "", "", "ConvertDatetimeToGMT", "Convert Datetime To GMT", "boolean", "", "", "", "false", "", "false", "", "", "", "", "", "", "ConvertDatetimeToGMT", "", "", "", "Culture", "Culture", "String", "", "", 
        "", "false", "", "false", "", "", "", "", "", "", "Culture", "", "", "", "CustomizedDefaultCatalogName", "Customized Default Catalog Name", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "CustomizedDefaultCatalogName", "", "", "", "CustomizedDefaultSchemaName", "Customized Default Schema Name", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "CustomizedDefaultSchemaName", "", "", "", "CustomizedLog", 
        "Customized Log", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "CustomizedLog", "", "", "", "Database", "Database", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "Database", "", "", "", "DateStringFormat", 
        "Date String Format", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "DateStringFormat", "", "", "", "DateTimeStringFormat", "Date Time String Format", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "DateTimeStringFormat", "", "", "", "DbTable", "Db Table", "String", "", "", 
        "", "false", "Spark", "false", "", "1", "51", "", "", "", "DbTable", "", "", "", "DecimalRoundingMode", "Decimal Rounding Mode", "String", "HalfEven", "HalfEven,HalfUp", "", "false", "", "false", "", "", "", "", "", "", "DecimalRoundingMode", "", "", "", "DefaultBinarySize", "Default Binary Size", "String", "", "", 
        "", "false", "", "false", "", "", "", "", "", "", "DefaultBinarySize", "", "", "", "DefaultColumnSize", "Default Column Size", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "DefaultColumnSize", "", "", "", "DefaultDecimalPrecision", "Default Decimal Precision", "String", "", "", 
        "", "false", "", "false", "", "", "", "", "", "", "DefaultDecimalPrecision", "", "", "", "DefaultDecimalScale", "Default Decimal Scale", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "DefaultDecimalScale", "", "", "", "DefaultLongVarcharColumnSize", 
        "Default Long Varchar Column Size", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "DefaultLongVarcharColumnSize", "", "", "", "DefaultTimestampScale", "Default Timestamp Scale", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "DefaultTimestampScale", "", "", "", "DisableTelemetry", "Disable Telemetry", "String", "", "", 
        "", "false", "", "false", "", "", "", "", "", "", "DisableTelemetry", "", "", "", "Driver", "Driver", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "Driver", "", "", "", "DriverConfigOnly", "Driver Config Only", "String", "", "", 
        "", "false", "", "false", "", "", "", "", "", "", "DriverConfigOnly", "", "", "", "EmptyDateValue", "Empty Date Value", "String", "", "", "", "false", "", "false", "", "", "", "", "", "", "EmptyDateValue", "", "", "", "EnabledScriptTypes", "Enabled Script Types", "String", "", "", 
        "", "false", "", "false", "", "", "99", "", "", "", "EnabledScriptTypes", "", "", "", "EnableExecSpSchemaOnlyQuery", "Enable Exec Sp Schema Only Query", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "", "EnableExecSpSchemaOnlyQuery", "", "", "", "EnableLooseCriteriaEvaluation", "Enable Loose Criteria Evaluation", "boolean", "false", "", 
        "", "false", "", "false", "", "", "", "", "", "", "EnableLooseCriteriaEvaluation", "", "", "", "EnableMultipeSyncs", "Enable Multipe Syncs", "boolean", "false", "", "", "false", "", "false", "", "", "", "", "", "", "EnableMultipeSyncs", "", "", "", "EnablePowerBICriteriaModifier", "Enable Power BI Criteria Modifier", "boolean", "false", "", 
        "", "false", "", "false", "", "", "", "", "", "", "EnablePowerBICriteriaModifier", "", "", "", "EncAlgo", "Enc Algo", "String", "", "", 
        "", "false", "", "false", "", "", "", "", "", "", "EncAlgo", "", "", "", "EncIV", "Enc IV", "String", "", "", 
        "", "false", "", "false", "", "", "", "", "", "", "EncIV", "", "", "", "EncKey", "Enc Key", "String", "", "", 
        "", "false", "", "false", "", "", "", "", "", "", "EncKey", "", "", "", "EncKeyLen", "Enc Key Len", "String", "", "", 
        "", "false", "", "false", "", "", "", "", "", "", "EncKeyLen", "", "", "", "ExcludeEmbeddedSchemas", "Exclude Embedded Schemas", "boolean", "False", "", 
        "", "false", "", "false", "", "", "", "", "", "", "ExcludeEmbeddedSchemas", "", "", "", "ExecuteStoredProcForSchema", "Execute Stored Proc For Schema", "boolean", "True", "", 
        "", "false", "", "false", "", "", "", "", "", "", "ExecuteStoredProcForSchema", "", "", "", "FetchSize", "Fetch Size", "int", "", "", 
        "", "false", "Spark", "false", "", "3", "51", "", "", "", "FetchSize", "", "", "", "HideConnectionStringInLog", "Hide Connection String In Log", "boolean", "False", "", 
        "", "false", "", "false", "", "", "", "", "", "", "HideConnectionStringInLog", "", "", "", "HideCustomerDataInExceptions", "Hide Customer Data In Exceptions", "boolean", "False", "", 
        "", "false", "", "false", "", "", "", "", "", "", "HideCustomerDataInExceptions", "", "", "", "HideProperties", "Hide Properties", "String", "", "", 
        "", "false", "", "false", "", "", "99", "", "", "", "HideProperties", "", "", "", "IdentifierQuoteString", "Identifier Quote String", "String", "", "", 
        "", "false", "", "false", "", "", "", "", "", "", "IdentifierQuoteString", "", "", "", "IgnoreTypeErrors", "Ignore Type Errors", "String", "", "", 
        "", "false", "", "false", "", "", "", "", "", "", "IgnoreTypeErrors", "", "", "", "IgnoreTypes", "Ignore Types", "String", "", "", 
        "", "false", "", "false", "", "", "", "", "", "", "IgnoreTypes", "", "", "", "IncludeSpResultColumns", "Include Sp Result Columns", "boolean", "False", "", 
        "", "false", "", "false", "", "", "", "", "", "", "IncludeSpResultColumns", "", "", "", "IncludeSynonyms", "Include Synonyms", "String", "", "", 
        "", "false", "", "false", "", "", "", "", "", "", "IncludeSynonyms", "", "", "", "InvariantDecimalString", "Invariant Decimal String", "boolean", "False", "", 
        "", "false", "", "false", "", "", "", "", "", "", "InvariantDecimalString", "", "", "", "Jar", "Jar", "String", "", "", 
        "", "false", "", "false", "", "", "", "", "", "", "Jar", "", "", "", "JavaTrustStorePassword", "Java Trust Store Password", "String", "", "", 
        "", "false", "", "false", "", "", "", "", "", "", "JavaTrustStorePassword", "", "", "", "JavaTrustStorePath", "Java Trust Store Path", "String", "", "", 
        "", "false", "", "false", "", "", "", "", "", "", "JavaTrustStorePath", "", "", "", "JavaTrustStoreProvider", "Java Trust Store Provider", "String", "", "", 
        "", "false", "", "false", "", "", "", "", "", "", "JavaTrustStoreProvider", "", "", "", "JavaTrustStoreType", "Java Trust Store Type", "String", "", "", 
        "", "false", "", "false", "", "", "", "", "", "", "JavaTrustStoreType", "", "", "", "JdbcDriverClassName", "Jdbc Driver Class Name", "String", "", "", 
        "", "false", "", "false", "", "", "", "", "", "", "JdbcDriverClassName", "", "", "", "JdbcURL", "Jdbc URL", "String", "", "", 
        "", "false", "", "false", "", "", "", "", "", "", "JdbcURL", "", "", "", "LogPrefix", "Log Prefix", "String", "", "", 
        "", "false", "Logging", "false", "", "20", "30", "", "", "", "LogPrefix", "", "", "", "MaxBinarySize", "Max Binary Size", "String", "", "", 
        "", "false", "", "false", "", "", "", "", "", "", "MaxBinarySize", "", "", "", "MaxKeyColumnSize", "Max Key Column Size", "String", "", "", 
        "", "false", "", "false", "", "", "", "", "", "", "MaxKeyColumnSize", "", "", "", "MaxPrecision", "Max Precision", "String", "", "", 
        "", "false", "", "false", "", "", "", "", "", "", "MaxPrecision", "", "", "", "MaxThreads", "Max Threads", "String", "2", "", 
        "", "false", "", "false", "", "", "", "", "", "", "MaxThreads", "", "", "", "MetadataBidiFormatStr", "Metadata Bidi Format Str", "String", "", "", 
        "", "false", "", "false", "", "", "", "", "", "", "MetadataBidiFormatStr", "", "", "", "MetadataSources", "Metadata Sources", "String", "ALL", "ALL,User", 
        "", "false", "", "false", "", "", "", "", "", "", "MetadataSources", "", "", "", "MinimumDateTime", "Minimum Date Time", "boolean", "", "", 
        "", "false", "", "false", "", "", "", "", "", "", "MinimumDateTime", "", "", "", "OAuthEncryptKey", "OAuth Encrypt Key", "String", "", "", 
        "", "false", "OAuth", "false", "SENSITIVE", "60", "10", "", "", "", "OAuthEncryptKey", "", "", "", "OdaDriverClass", "Oda Driver Class", "String", "", "", 
        "", "false", "", "false", "", "", "", "", "", "", "OdaDriverClass", "", "", "", "OdaJndiName", "Oda Jndi Name", "String", "", "", 
        "", "false", "", "false", "", "", "", "", "", "", "OdaJndiName", "", "", "", "OdaPassword", "Oda Password", "String", "", "", 
        "", "false", "", "false", "PASSWORD", "", "", "", "", "", "OdaPassword", "", "", "", "OdaPropertyConfigId", "Oda Property Config Id", "String", "", "", 
        "", "false", "", "false", "", "", "", "", "", "", "OdaPropertyConfigId", "", "", "", "OdaURL", "Oda URL", "String", "", "", 
        "", "false", "", "false", "", "", "", "", "", "", "OdaURL", "", "", "", "OdaUser", "Oda User", "String", "", "", 
        "", "false", "", "false", "", "", "", "", "", "", "OdaUser", "", "", "", "OEMKey", "OEM Key", "String", "", "", 
        "", "false", "", "false", "SENSITIVE", "", "", "", "", "", "OEMKey", "", "", "", "PageSize", "Page Size", "String", "", "", 
        "", "false", "", "false", "", "", "99", "", "", "", "PageSize", "", "", "", "PlatformSSLValidatorMode", "Platform SSL Validator Mode", "String", "ChainAndHostname", "ChainAndHostname,ChainOnly,None", 
        "", "false", "", "false", "", "", "", "", "", "", "PlatformSSLValidatorMode", "", "", "", "PLI", "PLI", "String", "", "", 
        "", "false", "", "false", "SENSITIVE", "", "", "", "", "", "PLI", "", "", "", "PreferredDateFormats", "Preferred Date Formats", "String", "", "", 
        "", "false", "", "false", "", "", "", "", "", "", "PreferredDateFormats", "", "", "", "PreferredTimeFormats", "Preferred Time Formats", "String", "", "", 
        "", "false", "", "false", "", "", "", "", "", "", "PreferredTimeFormats", "", "", "", "PreloadDataLocation", "Preload Data Location", "String", "", "", 
        "", "false", "", "false", "", "", "", "", "", "FILESELECTOR", "PreloadDataLocation", "", "", "", "Prompt", "Prompt", "String", "", "", 
        "", "false", "", "false", "", "", "", "", "", "", "Prompt", "", "", "", "ProviderPermissions", "Provider Permissions", "String", "All", "", 
        "", "false", "", "false", "", "", "", "", "", "", "ProviderPermissions", "", "", "", "PWD", "PWD", "String", "", "", 
        "", "false", "", "false", "PASSWORD", "", "", "", "", "", "PWD", "", "", "", "Query", "Query", "String", "", "", 
        "", "false", "Spark", "false", "", "2", "51", "", "", "", "Query", "", "", "", "QueryCache", "Query Cache", "String", "", "", 
        "", "false", "Caching", "false", "", "57", "40", "", "", "", "QueryCache", "", "", "", "QueryEngineMode", "Query Engine Mode", "String", "CaseInsensitive", "CaseInsensitive,CaseSensitive", 
        "", "false", "", "false", "", "", "", "", "", "", "QueryEngineMode", "", "", "", "RefreshMetadataOnSchemaDiscovery", "Refresh Metadata On Schema Discovery", "boolean", "False", "", 
        "", "false", "", "false", "", "", "", "", "", "", "RefreshMetadataOnSchemaDiscovery", "", "", "", "RemarksReporting", "Remarks Reporting", "String", "", "", 
        "", "false", "", "false", "", "", "", "", "", "", "RemarksReporting", "", "", "", "ReplaceInvalidDatesWithNull", "Replace Invalid Dates With Null", "boolean", "False", "", 
        "", "false", "", "false", "", "", "", "", "", "", "ReplaceInvalidDatesWithNull", "", "", "", "ReplaceInvalidValuesWithNull", "Replace Invalid Values With Null", "boolean", "False", "", 
        "", "false", "", "false", "", "", "", "", "", "", "ReplaceInvalidValuesWithNull", "", "", "", "ReplicateIgnoreDeletedErrors", "Replicate Ignore Deleted Errors", "boolean", "False", "", 
        "", "false", "Caching", "false", "", "58", "40", "", "", "", "ReplicateIgnoreDeletedErrors", "", "", "", "ReplicateInterval", "Replicate Interval", "String", "", "", 
        "", "false", "Caching", "false", "", "59", "40", "", "", "", "ReplicateInterval", "", "", "", "ReplicateStartDate", "Replicate Start Date", "String", "", "", 
        "", "false", "Caching", "false", "", "60", "40", "", "", "", "ReplicateStartDate", "", "", "", "ReportMetadataExceptions", "Report Metadata Exceptions", "String", "None", "None,Fatal,All", 
        "", "false", "", "false", "", "", "", "", "", "", "ReportMetadataExceptions", "", "", "", "ReturnCatalog", "Return Catalog", "boolean", "", "", 
        "", "false", "", "false", "", "", "", "", "", "", "ReturnCatalog", "", "", "", "ReturnSchema", "Return Schema", "boolean", "", "", 
        "", "false", "", "false", "", "", "", "", "", "", "ReturnSchema", "", "", "", "ReturnViewsAsTables", "Return Views As Tables", "String", "", "", 
        "", "false", "", "false", "", "", "", "", "", "", "ReturnViewsAsTables", "", "", "", "RowSetBuffer", "Row Set Buffer", "String", "Memory", "Memory,Disk", 
        "", "false", "", "false", "", "", "", "", "", "", "RowSetBuffer", "", "", "", "SchemaCacheDuration", "Schema Cache Duration", "String", "3600", "", 
        "", "false", "", "false", "", "", "", "", "", "", "SchemaCacheDuration", "", "", "", "SelectMethod", "Select Method", "String", "", "", 
        "", "false", "", "false", "", "", "", "", "", "", "SelectMethod", "", "", "", "Serialization.Format", "Serialization.Format", "String", "", "", 
        "", "false", "Spark", "false", "", "4", "51", "", "", "", "Serialization.Format", "", "", "", "SetBigStringTryClob", "Set Big String Try Clob", "boolean", "", "", 
        "", "false", "", "false", "", "", "", "", "", "", "SetBigStringTryClob", "", "", "", "SQLDBMSName", "SQLDBMS Name", "String", "", "", 
        "", "false", "", "false", "", "", "", "", "", "", "SQLDBMSName", "", "", "", "SSLCert", "SSL Cert", "String", "", "", 
        "", "false", "", "false", "SENSITIVE", "", "", "", "", "MULTILINE", "SSLCert", "", "", "", "SupportAccessLinkedMode", "Support Access Linked Mode", "boolean", "True", "", 
        "", "false", "", "false", "", "", "", "", "", "", "SupportAccessLinkedMode", "", "", "", "SupportEnhancedSQL", "Support Enhanced SQL", "boolean", "true", "", 
        "", "false", "", "false", "", "", "99", "", "", "", "SupportEnhancedSQL", "", "", "", "SupportNativeDataType", "Support Native Data Type", "boolean", "False", "", 
        "", "false", "", "false", "", "", "", "", "", "", "SupportNativeDataType", "", "", "", "SupportsCatalogsInTableDefinitions", "Supports Catalogs In Table Definitions", "boolean", "False", "", 
        "", "false", "", "false", "", "", "", "", "", "", "SupportsCatalogsInTableDefinitions", "", "", "", "SupportsSchemasInTableDefinitions", "Supports Schemas In Table Definitions", "boolean", "False", "", 
        "", "false", "", "false", "", "", "", "", "", "", "SupportsSchemasInTableDefinitions", "", "", "", "TestPooledConnection", "Test Pooled Connection", "boolean", "False", "", 
        "", "false", "", "false", "", "", "99", "", "", "", "TestPooledConnection", "", "", "", "ThrowsKeyNotFound", "Throws Key Not Found", "boolean", "false", "", 
        "", "false", "", "false", "", "", "", "", "", "", "ThrowsKeyNotFound", "", "", "", "TimeStringFormat", "Time String Format", "String", "", "", 
        "", "false", "", "false", "", "", "", "", "", "", "TimeStringFormat", "", "", "", "TransactionAsBatch", "Transaction As Batch", "boolean", "false", "", 
        "", "false", "", "false", "", "", "", "", "", "", "TransactionAsBatch", "", "", "", "UID", "UID", "String", "", "", 
        "", "false", "", "false", "", "", "", "", "", "", "UID", "", "", "", "URL", "URL", "String", "", "", 
        "", "false", "Authentication", "false", "", "2", "1", "", "", "", "URL", "", "", "", "UseCacheInAccessLinkedMode", "Use Cache In Access Linked Mode", "String", "", "", 
        "", "false", "", "false", "", "", "", "", "", "", "UseCacheInAccessLinkedMode", "", "", "", "UseColumnLabelAsColumnName", "Use Column Label As Column Name", "boolean", "false", "", 
        "", "false", "", "false", "", "", "", "", "", "", "UseColumnLabelAsColumnName", "", "", "", "UseInternalSecurityAPI", "Use Internal Security API", "boolean", "", "", 
        "", "false", "", "false", "", "", "", "", "", "", "UseInternalSecurityAPI", "", "", "", "UseManagedSecurityAPI", "Use Managed Security API", "String", "", "", 
        "", "false", "", "false", "", "", "99", "", "", "", "UseManagedSecurityAPI", "", "", "", "UsePlatformSSLValidator", "Use Platform SSL Validator", "boolean", "", "", 
        "", "false", "", "false", "", "", "", "", "", "", "UsePlatformSSLValidator", "", "", "", "UserId", "User Id", "String", "", "", 
        "", "false", "", "false", "", "", "", "", "", "", "UserId", "", "", "", "Username", "Username", "String", "", "", 
        "", "false", "", "false", "", "", "", "", "", "", "Username", "", "", "", "UserViewsSchemaName", "User Views Schema Name", "String", "", "", 
        "", "false", "", "false", "", "", "", "", "", "", "UserViewsSchemaName", "", "", "", "ValidateStoredProcedureParameters", "Validate Stored Procedure Parameters", "boolean", "True", "", 
        "", "false", "", "false", "", "", "", "", "", "", "ValidateStoredProcedureParameters", "", "", "", "Version", "Version", "String", "", "", 
        "", "true", "", "false", "", "", "99", "", "", "", "Version", "", "", "", "WebServerTimeout", "Web Server Timeout", "int", "120", "", 
        "", "false", "OAuth", "false", "", "", "", "", "", "", "WebServerTimeout", "", "", "" };
    // Returns the field rather than the local literal. On the single-threaded path both are the
    // same object. As the field comment notes, threads racing through the first call may each get
    // back an array other than the one the field finally keeps. Those arrays have equal contents
    // but are not the same object.
    return this.propertyMetadata;
  }
  
  /**
   * Null until the first successful build, then the complete array for the rest of this instance's
   * life. Only getPropertyMetadata reads or writes it. It is not volatile and the build is not
   * synchronized, so two threads calling for the first time at once can each run the checks and
   * build their own array. Each such array holds the same literal values, and the field ends up
   * holding whichever was assigned last.
   */
  private String[] propertyMetadata;
}
