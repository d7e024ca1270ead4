/*
 * Translates a parsed SQL statement into one LDAP operation (search, add, modify, modify-DN or
 * delete) and turns the directory's replies into result rows. execute gathers the connection,
 * query and settings, prepares the LdapQueryBuilder and reads the table schema, then calls
 * executeQuery. executeQuery configures columns, resolves the target DN, fills a PropertyBag with
 * command parameters and hands it to the request together with this object. The request then calls
 * processRow for each reply. processRow can record referral URLs, and executeQuery then calls
 * itself to follow them until none is pending.
 */
package TorviNix;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Converts a parsed query into LDAP commands and executes them.
 */
public class LdapQuery implements RowProcessor, OperationInterface {
    /**
     * Request supplied to execute; processRow, combineRows, fetchEntry and buildModifications all
     * create and push rows through it.
     */
    protected LdapRequest context;
    /**
     * Names of columns whose schema data format is splitDataByRow; each of their values becomes a
     * separate output row in processRow.
     */
    protected ArrayList<String> hashColumns = new ArrayList<String>();
    /**
     * Base names, with the trailing "_suffix" removed, of columns whose data format is
     * splitDataByCol; their values are spread across numbered columns.
     */
    protected ArrayList<String> byColumns = new ArrayList<String>();
    /**
     * Names of all other schema columns, whose multiple values are carried in one delimited
     * string.
     */
    protected ArrayList<String> delimitedColumns = new ArrayList<String>();
    /**
     * Maps a lower-cased column name to "UTF8" or "BASE64"; filled by setEncoding and read when
     * search and modify parameters are built.
     */
    protected Hashtable encodings = new Hashtable();
    /**
     * Every referral URL seen so far, each with a followed flag; addReferral keeps duplicates out
     * and the first entry is the starting URL of the query.
     */
    protected ArrayList<Referral> referrals = new ArrayList<Referral>();
    protected String delimiter;
    /**
     * Next referral to follow, chosen by collectReferrals during processRow; a non-empty value
     * after execution makes executeQuery call itself.
     */
    protected String referralUrl = null;
    protected boolean followReferrals = false;
    /**
     * Running row number used in combineRows to build "n|dn" Ids; reset to zero for each entry
     * that expands.
     */
    protected int idCounter = 0;
    protected PropertyBag properties = null;
    protected ParsedQuery query = null;
    protected ProviderConnection connection = null;
    /**
     * Built by prepareAction; stays null when the query is null or empty, and executeQuery uses it
     * for the Get, Post and Merge branches.
     */
    protected LdapQueryBuilder modifier = null;
    /**
     * Set from the query's command type in prepareAction; executeQuery declares a local String of
     * the same name and branches on that local instead.
     */
    protected CommandType action = CommandType.UNKNOWN;
    /**
     * Read from the connection in execute; it decides in executeQuery whether a failed search is
     * logged and swallowed rather than thrown.
     */
    protected boolean enhancedSqlSupported;
    protected boolean logging = true;
    /**
     * Table metadata used by processRow to find timestamp columns.
     */
    protected TableMeta schema = null;
    private ConnectionLogger logger;

    @Override
    public String getDescription() {
        // This operation reports an empty description.
        return "";
    }

    @Override
    public void execute(LdapRequest contextIn) throws LdapException {
        // The connection and query are read before anything else because prepareAction,
        // getColumnDescriptors and executeQuery all use them.
        context = contextIn;

        connection = (ProviderConnection)contextIn.getAttribute("connection");
        query = (ParsedQuery)context.getAttribute("query");

        // properties is reused when already set; the request settings are merged into it on every
        // call.
        if (properties == null) {
            properties = contextIn.createProperties();
        }

        // The settings must be merged before prepareAction runs, because LdapQueryBuilder is given
        // this same bag.
        properties.addAll(contextIn.getSettings());

        // check verbosity for logging
        logging = connection.hasFlag(1024);
        logger = connection.getLogger();

        // Defaults to true when the connection does not define the setting.
        enhancedSqlSupported = connection.getBoolean("SupportEnhancedSQL", true);

        // get delimiter setting
        prepareAction(StringUtil.defaultIfEmpty(properties.get("delimiter"), ";"));

        // The schema is read only after prepareAction succeeds, so an unsupported command fails
        // before any metadata lookup.
        schema = UrlParser.getTableMeta(context, query.getStatement().getTableName());

        // process query and initiate calls
        executeQuery(contextIn, properties);
    }

    /**
     * Accepts only INSERT, UPDATE, SELECT and DELETE; any other command type throws. A null or
     * empty query leaves modifier null without raising an error.
     */
    private void prepareAction(String delimiter) throws LdapException {
        if (query != null && !query.isEmpty()) {
            action = query.getCommandType();

            // modify query if needed
            if (action.equals(CommandType.INSERT)
                    || action.equals(CommandType.UPDATE)
                    || action.equals(CommandType.SELECT)
                    || action.equals(CommandType.DELETE)) {
                // The builder receives the statement, a TableMeta over the table's column
                // descriptors, the command type, the delimiter and the shared properties.
                modifier = new LdapQueryBuilder(query.getStatement(), new TableMeta(getColumnDescriptors()), action, delimiter, properties);
            } else {
                throw LdapMessages.invalidValueException("Only get, post, merge, and delete are valid actions.");
            }
        }
    }

    /**
     * Process user-specified query information in order to prepare execution.
     */
    protected void executeQuery(LdapRequest contextIn, PropertyBag propertiesIn) throws LdapException {
        // baseDN and server stay empty unless they are set below; both go into the initial
        // referral URL.
        String baseDN = "";
        String server = "";
        OperationInterface command = null;

        // Connection settings are applied to the bag before any of its values are read.
        LdapConnectionConfigurer.applySettings(contextIn, propertiesIn);

        // Defaults to false, so a pending referral ends execution unless FollowReferrals is set.
        followReferrals = StringUtil.toBoolean(propertiesIn.get("FollowReferrals"), false);

        // This String decides the branch below and shadows the CommandType field; it must be
        // "Get", "Post", "Merge" or "Delete", or executeQuery throws.
        String action = propertiesIn.get("action");

        // set propertiesIn to be used during query execution to rotate through columns
        configureColumns(propertiesIn);

        // get delimiter setting
        delimiter = StringUtil.defaultIfEmpty(propertiesIn.get("delimiter"), ";");
        String logFile = propertiesIn.get("logfile");

        // rows@next is set only by this method before it calls itself, so a non-empty value marks
        // a referral pass.
        String nextReferralUrl = propertiesIn.get("rows@next");
        boolean referralExecution = !StringUtil.isNullOrEmpty(nextReferralUrl);

        // a referral from a previous pass is pending
        if (referralExecution) {
            // When referrals are not followed, the pass only logs, and only when both a log file
            // and logging are enabled.
            if (!followReferrals) {
                // simply end execution if user doesn't want to follow referrals
                // after logging out the referral url
                if (!StringUtil.isNullOrEmpty(logFile) && logging) {
                    logger.log(1, LogLevel.EXECUTION, StringUtil.format("The LDAP server returned the following referral. To follow referrals automatically, set FollowReferrals=TRUE in the connection string. REF: {0}", new String[]{referralUrl}));
                }

                return;
            } else {
                // mark this url as followed so it is not requested again
                Referral ref = new Referral(referralUrl);
                // indexOf relies on Referral equality, the same test addReferral uses to avoid
                // duplicates.
                int refNo = referrals.indexOf(ref);

                if (refNo >= 0) {
                    referrals.get(refNo).setFollowed(true); // mark this referral as being followed
                    referralUrl = "";
                }

                // The code below cuts the URL into server, port and basedn. For a referral whose
                // text after the scheme is "srv1:389/dc=a", server becomes "srv1", port becomes
                // "389" and basedn becomes "dc=a".
                int startSlash = 0;
                int endSlash = 0;
                int index = 0;

                // get the index of the server portion of the referral URL
                if (nextReferralUrl.contains("ldap://")) {
                    index = nextReferralUrl.indexOf("ldap://") + 7;
                } else if (nextReferralUrl.contains("ldaps://")) {
                    index = nextReferralUrl.indexOf("ldaps://") + 8;
                } else {
                    throw ErrorWrapper.wrap(LdapMessages.messageBuilder("The LDAP referral could not be followed.").build());
                }

                // From here on, nextReferralUrl holds only the text after the scheme.
                nextReferralUrl = nextReferralUrl.substring(index);

                // get the full server string (server and possibly port)
                endSlash = nextReferralUrl.indexOf(":");

                // The server ends at the first ':' if there is one, else at the first '/', else at
                // the first space, else at the end of the string.
                if (endSlash < 0) {
                    endSlash = nextReferralUrl.indexOf("/");
                }

                if (endSlash < 0) {
                    endSlash = nextReferralUrl.indexOf(" ");
                }

                if (endSlash < 0) {
                    endSlash = nextReferralUrl.length();
                }

                // Overwriting "server" here makes the validation below and the command that
                // follows target the referred host.
                propertiesIn.set("server", nextReferralUrl.substring(0, endSlash).trim());

                // get the port number if one was returned
                startSlash = nextReferralUrl.indexOf(":");

                // A port is set only when a ':' is present; it runs up to the first '/', otherwise
                // up to the first space, otherwise to the end.
                if (startSlash >= 0) {
                    if (nextReferralUrl.indexOf("/") >= 0) {
                        // A port value set by an earlier pass stays in the bag when this referral
                        // carries no port.
                        propertiesIn.set("port", nextReferralUrl.substring(startSlash + 1, nextReferralUrl.indexOf("/")).trim());
                    } else if (nextReferralUrl.indexOf(" ") >= 0) {
                        propertiesIn.set("port", nextReferralUrl.substring(startSlash + 1, nextReferralUrl.indexOf(" ")).trim());
                    } else {
                        propertiesIn.set("port", nextReferralUrl.substring(startSlash + 1).trim());
                    }
                }

                // get the basedn if it was returned
                startSlash = nextReferralUrl.indexOf("/");

                // The basedn is the text after the first '/', up to the first space if there is
                // one.
                if (startSlash >= 0) {
                    if (nextReferralUrl.indexOf(" ") >= 0) {
                        propertiesIn.set("basedn", nextReferralUrl.substring(startSlash + 1, nextReferralUrl.indexOf(" ")).trim());
                    } else {
                        propertiesIn.set("basedn", nextReferralUrl.substring(startSlash + 1).trim());
                    }
                }
            } // done following a referral
        } // done with referral related logic

        // validate the server name
        if (!StringUtil.isNullOrEmpty(propertiesIn.get("server"))) {
            // Each character must be a letter, a digit, '.', '-', ':', '[' or ']'; this allows
            // host names, IPv4 addresses and bracketed IPv6 addresses. Any other character throws.
            server = propertiesIn.get("server");

            for (int i = 0; i < server.length(); i++) {
                char check = server.charAt(i);

                if (!(StringUtil.isLetter(check)
                        || StringUtil.isNumeric(check + "")
                        || check == '.'
                        || check == '-'
                        || check == ':'
                        || check == '['
                        || check == ']')) {
                    throw LdapMessages.dataSourceException("Server name or IP invalid: {0}. "
                            + "You can also use the Port and BaseDN connection properties to specify the LDAP directory.", server);
                }
            }
        }

        // An explicit DN criterion becomes the target DN, but an ID criterion checked next takes
        // precedence.
        if (!StringUtil.isNullOrEmpty(UrlParser.getValue(query.getStatement().getCriteria(), "DN"))) {
            propertiesIn.set("dn", UrlParser.getValue(query.getStatement().getCriteria(), "DN"));
        }

        // IDs produced by processRow have the form "n|dn"; for example, "3|cn=x,dc=y" is reduced
        // to "cn=x,dc=y".
        if (!StringUtil.isNullOrEmpty(UrlParser.getValue(query.getStatement().getCriteria(), "ID"))) {
            String dn = UrlParser.getValue(query.getStatement().getCriteria(), "ID");

            // get the dn if this was generated from dataobject schema
            if (dn != null && dn.indexOf("|") != -1) {
                dn = dn.substring(dn.indexOf("|") + 1);
            }

            // An ID without '|' is used as the DN unchanged.
            propertiesIn.set("dn", dn);
        } else if (StringUtil.isNullOrEmpty(UrlParser.getValue(query.getStatement().getCriteria(), "DN"))) {
            // no ID specified so go directly to baseDN
            baseDN = LdapNameUtil.buildBaseDn(StringUtil.defaultIfEmpty(propertiesIn.get("baseDN"), ""), propertiesIn.get("Server"));
            // With neither ID nor DN given, the target is the base DN built from the baseDN and
            // Server settings.
            propertiesIn.set("dn", baseDN);
        }

        // build the command
        if (action.equals("Get")) {
            // applyLimits writes the filter, sort and size limit into the properties field, which
            // is the same bag execute passed in as propertiesIn.
            applyLimits();
            
            // Unless the builder reports a simple select, the search always starts at the base DN,
            // even if an ID or DN was resolved above.
            if (!modifier.getSimpleSelect()) {
                // no ID specified so go directly to baseDN
                baseDN = LdapNameUtil.buildBaseDn(StringUtil.defaultIfEmpty(propertiesIn.get("baseDN"), ""), propertiesIn.get("Server"));
                propertiesIn.set("dn", baseDN);
            }

            // A filter criterion is used as written; otherwise noUserFilter is set so the search
            // relies on the builder's filter from applyLimits.
            String filter = UrlParser.getValue(query.getStatement().getCriteria(), "filter");
            if (!StringUtil.isNullOrEmpty(filter)) {
                propertiesIn.set("filter", filter);
            } else {
                propertiesIn.set("noUserFilter", "true");
            }

            // The list-valued keys are cleared first so that entries left by an earlier pass (a
            // referral) do not pile up with this pass's entries.
            ItemList assignments = query.getStatement().getColumns();
            propertiesIn.remove("limitAttributes");
            propertiesIn.remove("pushDataFormat");
            propertiesIn.remove("pushDataFormatCol");
            propertiesIn.remove("encodingCol");
            propertiesIn.remove("encodingType");
            // For each selected column this loop sets a "#" key for the attribute to fetch and for
            // its data format; "*" switches to addAllColumns and ends the loop.
            for (int i = 0; i < assignments.size(); i++) {
                String name = ((Assignment)assignments.get(i)).getColumnName().trim();

                if (name.equalsIgnoreCase("*")) {
                    addAllColumns(propertiesIn);
                    break;
                }

                // a split-by-column column ("Attr_n") asks for its attribute once, as addAllColumns does
                if (containsIgnoreCase(byColumns, LdapNameUtil.getBaseColumnName(name))) {
                    // The base name is found with LdapNameUtil.getBaseColumnName, so every
                    // numbered column of a split-by-column attribute maps to the same attribute
                    // request.
                    name = LdapNameUtil.getBaseColumnName(name);
                }

                // The same "#" key is set once for each selected column.
                propertiesIn.set("limitAttributes#", name);

                // set the data format for this column
                if (containsIgnoreCase(hashColumns, name)) {
                    // A format of HASH, BYCOLUMN or DELIMITED is chosen by the column lists that
                    // configureColumns filled.
                    propertiesIn.set("pushDataFormat#", "HASH");
                    propertiesIn.set("pushDataFormatCol#", name);
                } else if (containsIgnoreCase(byColumns, name)) {
                    propertiesIn.set("pushDataFormat#", "BYCOLUMN");
                    propertiesIn.set("pushDataFormatCol#", name);
                } else {
                    propertiesIn.set("pushDataFormat#", "DELIMITED");
                    propertiesIn.set("pushDataFormatCol#", name);
                }
            }

            // Every known column encoding is passed to the search, not only those of the selected
            // columns.
            Enumeration keys = encodings.keys();

            while (keys.hasMoreElements()) {
                String key = (String)keys.nextElement();
                propertiesIn.set("encodingCol#", key);
                propertiesIn.set("encodingType#", (String)encodings.get(key));
            }

            // Nothing runs here; the command object is executed later, in the shared try block.
            command = new LdapSearch();
        } else if (action.equals("Post")) {
            // build the insert
            buildModifications(propertiesIn, "ADD", modifier.prepareInsert(propertiesIn));
            // For an insert, prepareInsert supplies the column operands, which are written as ADD
            // modifications.
            command = new LdapAddEntryHandler();
        } else if (action.equals("Merge")) {
            // build the modify
            if (StringUtil.isNullOrEmpty(UrlParser.getValue(query.getStatement().getCriteria(), "ID"))) {
                // A Merge without an ID criterion is rejected before any operands are built.
                throw LdapMessages.unsupportedException("You must specify the Id of the item you wish to modify.");
            }

            List operands;
            // Operands come from describeColumns; for an RDN change only the first operand's value
            // is used.
            operands = modifier.describeColumns();

            // check to see if this is a modifyDN
            ItemList columnList = query.getUpdate().getColumnNames();

            // The rdn column is matched case-insensitively; it must be the only updated column, so
            // SET rdn=..., mail=... throws.
            if (columnList != null && StringUtil.contains((String[])columnList.toArray(new String[]{}), "rdn", true)) {
                if (columnList.size() > 1) {
                    throw ErrorWrapper.wrap(LdapMessages.messageBuilder("When modifying the RDN, other attributes cannot be updated.").build());
                }

                // yes, run a modifyDN
                propertiesIn.set("newrdn", StringUtil.defaultIfEmpty(((LdapQueryBuilder.Operand)operands.get(0)).value, null));
                // newrdn is null when the operand value is empty.
                command = new LdapModifyDnHandler();
            } else {                
                // Any other update becomes REPLACE modifications, which can fetch the existing
                // entry to handle empty values.
                buildModifications(propertiesIn, "REPLACE", operands);
                command = new LdapModifyOperation();
            }
        } else if (action.equals("Delete")) {
            // build the delete
            if (StringUtil.isNullOrEmpty(UrlParser.getValue(query.getStatement().getCriteria(), "ID"))) {
                // A delete needs an ID; the DN resolved from it above is the entry that is
                // removed.
                throw LdapMessages.unsupportedException("You must specify the Id of the entry you wish to delete.");
            }

            // No parameters beyond the DN are prepared for a delete.
            command = new LdapDeleteEntryHandler();
        } else {
            // Any other action string ends here with a warning exception.
            throw LdapMessages.dataSourceWarning("Only get, post, merge, and delete are valid actions.");
        }

        // check for existing referrals and add this one if the list doesn't exist yet
        if (referrals.size() == 0) {
            String sslMode = "";

            // reset propertiesIn to call actual server with SSL if needed
            if (connection.getBoolean("UseSSL", false)) {
                sslMode = "EXPLICIT";
            } else {
                sslMode = "NONE";
            }

            // SSLMode is EXPLICIT only when the connection's UseSSL setting is true; otherwise it
            // is NONE.
            propertiesIn.set("SSLMode", sslMode);

            // add the initial URL
            boolean useSSL = false;

            String port = propertiesIn.get("port");

            // Port 636 or explicit SSL mode makes the initial referral use the ldaps scheme.
            if ((!StringUtil.isNullOrEmpty(port) && port.equals("636"))
                    || sslMode.equals("EXPLICIT")) {
                useSSL = true;
            }

            // add the default query path as the first referral
            Referral startUrl = new Referral("ldap" + (useSSL ? "s" : "") + "://" + server + "/" + baseDN);
            // The initial URL is marked followed because this pass is querying it, so
            // findPendingReferral never selects it.
            startUrl.setFollowed(true); // mark as being followed
            // This block runs only when the list is empty, so later passes keep the same list and
            // its followed flags.
            referrals.add(startUrl);
        }

        // execute the query
        try {
            // This object is passed in as the row processor, so processRow runs for each reply; it
            // can set referralUrl, which is checked after the call.
            contextIn.execute(command, propertiesIn, this, contextIn.createProperties());
        } catch (LdapException e) {
            String errMsg = e.getMessage();

            // A message starting with "Timeout" is always rethrown, whatever the pass or command.
            if (errMsg.startsWith("Timeout")) {
                throw e;
            } 

            // During a referral pass any other error is swallowed and referralUrl is cleared, so
            // the chain stops following that URL. Any unfollowed referrals still in the list can
            // be picked up by findPendingReferral below.
            if (referralExecution) {
                // need to stop referral chain on the first detected error
                referralUrl = "";

                // log the error if there is a log file specified
                if (!StringUtil.isNullOrEmpty(logFile) && logging) {
                    logger.log(1, LogLevel.EXECUTION, StringUtil.format("Error following referral: {0}", new String[]{StringUtil.getErrorMessage(e)}));
                }
            } else {
                // only thrown errors for enhancedSql
                if(enhancedSqlSupported && command instanceof LdapSearch) {
                    // With enhanced SQL, a search rethrows errors whose message starts with these
                    // two LDAP codes, connection failures, and the configuration messages below.
                    // All other search errors are only logged, and the method returns without
                    // following referrals.
                    if (errMsg.startsWith("LDAP Code: 49")
                            || errMsg.startsWith("LDAP Code: 52")) {
                        throw e;
                    }

                    // These messages are matched as substrings anywhere in the error text.
                    if (errMsg.contains("A connection attempt failed because the connected party did not properly respond after a period of time, or established connection failed because connected host has failed to respond")
                            || errMsg.contains("No connection could be made because the target machine actively refused it")
                            || errMsg.contains("Connection refused")
                            || errMsg.contains("A socket operation was attempted to an unreachable network")
                         || errMsg.contains("No such host is known")
                            || errMsg.contains("System error:")) {
                        throw e;
                    }


                    // The doubled backslash in this Java literal matches a single backslash in the
                    // server's message.
                    if (errMsg.contains("The server requires binds to turn on integrity checking if SSL\\TLS are not already active on the connection")
                            || errMsg.contains("must be specified in connection string.")) {
                        throw e;
                    }

                    // log the error if there is a log file specified and logging is turned on
                    if (!StringUtil.isNullOrEmpty(logFile) && logging) {
                        // The error is logged only when a log file is set and logging is on; the
                        // query still returns without rows.
                        logger.log(1, LogLevel.EXECUTION, StringUtil.format("Error when executing query: {0}", new String[]{StringUtil.getErrorMessage(e)}));
                    }

                    // Returning here also skips the referral handling below.
                    return;
                } else {
                    // A NO_OBJECT error on a modify or delete is reported as 0 affected rows
                    // instead of an error. Other errors are thrown.
                    if (command instanceof LdapModifyOperation
                            || command instanceof LdapDeleteEntryHandler) {
                        // catch updates/deletes which have no affected rows
                        if (errMsg.contains("(NO_OBJECT)")) {
                            // A NO_OBJECT error on a modify or delete is reported as a single row
                            // with zero affected rows.
                            contextIn.setOutput("@affectedrows", "0");
                            contextIn.pushRow();
                            return;
                        }
                        // Adds, RDN changes, searches without enhanced SQL and any other modify or
                        // delete failure reach the caller unchanged.
                        throw e;
                    } else {
                        throw e;
                    }
                }
            }
        }

        // log the reference entries if listed
        if (!StringUtil.isNullOrEmpty(logFile) && StringUtil.toInt(propertiesIn.get("Verbosity"), 1) > 3) {
            // The referral trace is written only when a log file is set and Verbosity is above 3;
            // Verbosity defaults to 1.
            StringBuilder trace = new StringBuilder();

            Iterator refs = referrals.iterator();
            while (refs.hasNext()) {
                Referral ref = (Referral)refs.next();
                trace.append("URL: " + ref.getUrl() + "  -  IsFollowed: " + ref.isFollowed() + "\r\n");
            }

            logger.log(4, LogLevel.EXECUTION, StringUtil.format("Referral status: \r\n{0}", new String[]{trace.toString()}));
        }

        // see if there any referrals from the last executions
        // this comes before checking for pending referrals as that would result in restarting the list on each pass
        if (!StringUtil.isNullOrEmpty(referralUrl)) {
            // The referral found during this pass is followed first, by a recursive call with
            // rows@next set.
            propertiesIn.set("rows@next", referralUrl);
            executeQuery(contextIn, propertiesIn);
        } else {
            // take care of any pending referrals
            int index = findPendingReferral();

            // Otherwise the first unfollowed referral in the list is followed. Recursion stops
            // when every referral is followed, or when a pass returns early.
            if (index >= 0) {
                referralUrl = referrals.get(index).getUrl();
                propertiesIn.set("rows@next", referralUrl);
                executeQuery(contextIn, propertiesIn);
            }
        }
    }

    /**
     * Builds the filter with the enhanced-SQL flag and copies the builder's sort columns, filter
     * and limit into the properties field.
     */
    public void applyLimits() throws LdapException {
        Integer limit = query.getLimit().getValue();
        String userFilter = UrlParser.getValue(query.getStatement().getCriteria(), "filter");

        // buildFilter must run before getColumns, getFilter and getNeedsPostFilter are read below.
        modifier.buildFilter(enhancedSqlSupported);

        if (!StringUtil.isNullOrEmpty(modifier.getColumns())) {
            // Sort attributes are set only when the builder reports some columns.
            properties.set("sortattributes", modifier.getColumns());
        }

        // The builder's filter is used only when the user gave no filter criterion, so a user
        // filter always wins.
        if (StringUtil.isNullOrEmpty(userFilter) && !StringUtil.isNullOrEmpty(modifier.getFilter())) {
            properties.set("filter", modifier.getFilter());
        }

        // add the limit
        if (!modifier.getNeedsPostFilter() && limit > 0) {
            // The limit goes to the server only when no post-filtering is needed and it is
            // positive. If rows are filtered afterwards, a server-side limit could drop rows that
            // would have matched.
            properties.set("SizeLimit", limit + "");
        }
    }

    /**
     * Here, handle MV support
     *
     * @param row Struct for the next row of results.
     */
    @Override
    public void processRow(PropertyBag row) throws LdapException {
        String[] rcols;

        // clear placeholder date values
        rcols = row.getNames();
        // For timestamp columns in the schema, the raw values "0" and "9223372036854775807"
        // (Long.MAX_VALUE) are turned into null.
        for (String rcol : rcols) {
            if (schema.hasColumn(rcol) && schema.getColumn(rcol).getDataType() == Types.TIMESTAMP) {
                // row.get(rcol) is dereferenced directly, so a timestamp column listed among the
                // row's names is expected to hold a value.
                if (row.get(rcol).equals("0") || row.get(rcol).equals("9223372036854775807")) {
                    row.set(rcol, null);
                }
            }
        }

        // A row that carries @affectedrows is a result count from a modify, add or delete; it is
        // copied to the output and pushed without further processing.
        if (!StringUtil.isNullOrEmpty(row.get("@affectedrows"))) {
            context.setOutput("@affectedrows", row.get("@affectedrows"));
            context.pushRow();
            return;
        }

        // A missing dn becomes "", which selects the referral-only path below or produces no
        // output row.
        String dn = StringUtil.defaultIfEmpty(row.get("dn"), "");

        // A row with no DN but a referral exception only records its referrals.
        if (StringUtil.isNullOrEmpty(dn) && !StringUtil.isNullOrEmpty(row.get("referral:Exception"))) {
            collectReferrals(row);
            return;
        }

        String baseDN = "";
        String rdn = "";

        // set base dn and rdn
        if (dn.contains(",")) {
            // splitDn divides at the first unescaped comma; for example, "cn=a,ou=b,dc=c" gives
            // rdn "cn=a" and baseDN "ou=b,dc=c".
            String[] segments = splitDn(dn);
            rdn = segments[0];
            baseDN = segments[1];
        } else {
            rdn = dn;
        }

        // These three values are added to every output row of this entry, because the row is
        // copied after they are set.
        row.set("baseDN", baseDN);
        row.set("rdn", rdn);
        row.set("DN", dn);

        // A row that has a DN can also carry referrals; it is still output after they are
        // collected.
        if (!StringUtil.isNullOrEmpty(row.get("referral:Exception"))) {
            collectReferrals(row);
        }

        if (!StringUtil.isNullOrEmpty(dn)) {
            // Only hash (split-by-row) columns can expand one entry into several rows; other
            // formats pass through as one row.
            if (hashColumns.size() > 0) {
                // find out how many rows this entry will produce so we can pre render meaningful ids
                boolean singleValued = true;
                ArrayList indices = new ArrayList();

                // indices[i] holds the value count of hashColumns[i], which combineRows uses as
                // the loop bound at depth i.
                for (int i = 0; i < hashColumns.size(); i++) {
                    indices.add(row.getCount(hashColumns.get(i)));

                    if (((Integer)indices.get(i)).intValue() > 0) {
                        singleValued = false;
                    }
                }

                // singleValued stays true only when every hash column reports a count of zero. In
                // that case the entry produces one row with Id "1|dn".
                if (singleValued) {
                    // only a single row will be produced
                    row.set("Id", "1|" + row.get("DN"));
                    // copy row data
                    StringUtil.copy(row, context.newRow(), false);
                    context.pushRow();
                } else {
                    // some values become rows so pre spawn the return rows
                    ArrayList rowCursor = new ArrayList();

                    // rowCursor holds the current value index for each hash column, in the same
                    // order as hashColumns; every entry starts at zero.
                    for (int i = 0; i < hashColumns.size(); i++) {
                        rowCursor.add(0);
                    }

                    PropertyBag newRow = context.createProperties();

                    // copy row data
                    StringUtil.copy(row, newRow, false);

                    // Ids restart at 1 for each entry, so they are unique only together with the
                    // DN in the "n|dn" form.
                    idCounter = 0;
                    // Expansion starts at depth 0, which is the first hash column.
                    combineRows(newRow, hashColumns, rowCursor, indices, 0);
                }
            } else {
                // no row has multiple values so pass-through
                row.set("Id", "1|" + row.get("DN"));
                // copy row data
                StringUtil.copy(row, context.newRow(), false);
                context.pushRow();
            }
        }
    }

    /**
     * Builds the Cartesian product of the hash columns' values and pushes one row per combination,
     * one recursion level per column. For example, columns with 2 and 3 values give 6 rows with
     * Ids 1 to 6. The base row is copied into each new row, and then each hash column is
     * overwritten with its value at the cursor index.
     */
    private void combineRows(PropertyBag row, ArrayList<String> cols, ArrayList<Integer> cursor, ArrayList<Integer> indices, int cursorsAt) throws LdapException {
        // the end / recursion break case
        if (cursorsAt >= cursor.size()) {
            // Guards the call with an empty cursor list; processRow only calls this when there are
            // hash columns.
            return;
        }

        int curAt = cursorsAt;
        // curAt is this level's column; cursorsAt is then moved up so it names the next level.
        int qty = indices.get(curAt).intValue();
        cursorsAt++;

        // spool this level
        for (int i = 0; i < qty || i == 0; i++) {
            // The loop runs at least once even when qty is zero, so a column with no values still
            // yields index 0. That keeps the product from collapsing to no rows.
            cursor.set(curAt, Integer.valueOf(i));

            // pull the next level
            if (cursorsAt == cursor.size()) {
                // spool row
                PropertyBag newRow = context.newRow();

                // copy row data
                StringUtil.copy(row, newRow, false);

                // get values from row cursor
                for (int j = 0; j < cursor.size(); j++) {
                    // Reads value number cursor[j] of column j; at a zero-count level that is
                    // index 0.
                    newRow.set(cols.get(j), row.getValue(cols.get(j), cursor.get(j).intValue()));
                }

                // The counter goes up before use, so the first combination gets Id 1.
                idCounter++;

                // The Id is built from the lower-case "dn" key.
                newRow.set("Id", idCounter + "|" + row.get("dn"));
                context.pushRow();
            } else {
                combineRows(row, cols, cursor, indices, cursorsAt);
            }
        }
    }

    /**
     * Returns the position of the first referral not yet marked followed, or -1 when all are
     * followed.
     */
    private int findPendingReferral() {
        for (int i = 0; i < referrals.size(); i++) {
            if (!(referrals.get(i)).isFollowed()) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Adds referral URLs from the row to the shared list and sets referralUrl to the first
     * unfollowed entry. It is called from processRow and read by executeQuery after the command
     * returns.
     */
    private void collectReferrals(PropertyBag row) throws LdapException {
        // iterate array column and collect referrals
        int referralsCount = row.getCount("referral:urls");

        // check for special case caused by some servers which always return the referral URL as an exception description within a simple result
        if (referralsCount == 0) {
            String[] lines = StringUtil.split(row.get("referral:exception"), true, "\n");
            for (String line : lines) {
                if (line.indexOf("ldap://") > -1 || line.indexOf("ldaps://") > -1) {
                    addReferral(line);
                }
            }
        } else {
            // Otherwise every value of the multi-valued referral:urls column is added.
            for (int i = 0; i < referralsCount; i++) {
                addReferral(row.getValue("referral:urls", i));
            }
        }

        // set referralUrl to first unfollowed referral
        for (int i = 0; i < referrals.size(); i++) {
            // The list is scanned from the start, so earlier referrals take priority. If every
            // entry is followed, referralUrl ends as "". If the list is empty, referralUrl keeps
            // its old value.
            if (!(referrals.get(i)).isFollowed()) {
                // simply take the first url from the list of non-followed referrals
                // we assume that the results are in priority order

                referralUrl = (referrals.get(i)).getUrl();
                break;
            } else {
                referralUrl = "";
            }
        }
    }

    /**
     * Appends the URL only if no equal Referral is present, so one URL is never queued twice
     * across passes.
     */
    private void addReferral(String url) {
        Referral refCandidate = new Referral(url);

        // Duplicates are detected through Referral equality.
        if (!referrals.contains(refCandidate)) {
            referrals.add(refCandidate);
        }
    }

    /**
     * Writes one attribute modification per value into row, under the keys attrType#, attrValue#,
     * attrModOp#, attrEncoding# and pushDataFormat#. Values of split-by-column attributes are
     * first merged into byColumnValues and written at the end. The existing entry is fetched
     * lazily, at most once, when an empty value or a column merge needs it.
     */
    private void buildModifications(PropertyBag row, String statementType, List<LdapQueryBuilder.Operand> columns) throws LdapException {
        // specialize into a group aware insert
        PropertyBag byColumnValues = context.createProperties();
        int dataType = 0;
        String colName = "";
        String origColName = "";
        String ldapType = "";
        String val = "";
        String attrName = "";
        PropertyBag existing = null;

        // i is incremented only at the end of the body, so each column is handled exactly once.
        for (Integer i = 0; i < columns.size(); ) {
            colName = columns.get(i).column.getName();
            val = columns.get(i).value;
            origColName = LdapNameUtil.getBaseColumnName(colName);
            attrName = colName;
            dataType = columns.get(i).column.getDataType();
            // The ldaptype property decides how timestamp values are written before they are sent.
            ldapType = StringUtil.defaultIfEmpty(columns.get(i.intValue()).column.getProperty("other:ldaptype"), "");

            // handle adding date support
            if (dataType == Types.TIMESTAMP) {
                // INTEGER timestamps are written in the "file" format of DateTimeValue, and
                // Generalized Time ones with the yyyyMMddHHmmss.fZ pattern.
                if (ldapType.equals("INTEGER")) {
                    val = DateTimeValue.parse(val).format("file");
                } else if (ldapType.equals("Generalized Time")) {
                    val = DateTimeValue.parse(val).format("yyyyMMddHHmmss.fZ");
                }
            }

            // for add and remove from group ops we have to create the attribute appending '#'
            if (StringUtil.isEqual(connection.getString("opName"), "RemoveMembersFromGroup") || StringUtil.isEqual(connection.getString("opName"), "AddMembersFromGroup")) {
                // For the two group-member operations the attribute name is given a trailing '#';
                // that suffixed name is the one looked up in the existing entry below.
                attrName = attrName + '#';
            }

            // An empty value in an ADD is skipped entirely; in a REPLACE it becomes "" and
            // triggers fetching the existing entry.
            if (!(StringUtil.isNullOrEmpty(val) && statementType.equals("ADD"))) {
                // The existing entry is fetched using the ID criterion, whose "n|" prefix
                // fetchEntry removes.
                if (StringUtil.isNullOrEmpty(val)) {
                    val = "";

                    if (existing == null) {
                        // populate the nulls with existing values of the dn
                        existing = fetchEntry(UrlParser.getValue(query.getStatement().getCriteria(), "ID"));
                    }
                }

                // remove ID and RDN if it is there, otherwise it will end up in the ldap fields
                if (!(origColName.equalsIgnoreCase("ID") || origColName.equalsIgnoreCase("RDN") || origColName.equalsIgnoreCase("BaseDN"))) {
                    // ID, RDN and BaseDN are derived columns and are never sent as attributes.
                    if (containsIgnoreCase(byColumns, origColName)) {
                        // pull the attributes for this column when inserting new values
                        if (byColumnValues.getCount(origColName) <= 0 && statementType.equalsIgnoreCase("REPLACE")) {
                            // On the first value of a split-by-column attribute in a REPLACE, the
                            // stored values are copied in so numbered columns that were not
                            // updated keep their old values.
                            if (existing == null) {
                                // populate the nulls with existing values of the dn
                                existing = fetchEntry(UrlParser.getValue(query.getStatement().getCriteria(), "ID"));
                            }

                            // keep existing values so they aren't overwritten
                            for (int k = 0; k < existing.getCount(origColName); k++) {
                                // Existing values keep their positions: value k goes to slot k.
                                byColumnValues.setValue(origColName, existing.getValue(origColName, k), k);
                            }
                        }

                        // The new value goes to the slot one below the column's index; if
                        // getColumnIndex returns 2, for example, slot 1 is written, replacing any
                        // existing value there.
                        byColumnValues.setValue(origColName, val, (LdapNameUtil.getColumnIndex(colName)) - 1);
                    } else {
                            boolean first = true;
                            // Each piece of the delimited value becomes its own modification
                            // entry.
                            for (String value : StringUtil.splitByDelimiter(val, delimiter)) {
                                // In a REPLACE, an empty value deletes the attribute only when the
                                // fetched entry has it; otherwise no entry is written.
                                if (statementType.equalsIgnoreCase("REPLACE")) {
                                    if (StringUtil.isNullOrEmpty(val)) {
                                        // remove all entries if removing an entire column
                                        if (existing != null) {
                                            // The existing value is looked up under attrName,
                                            // which carries the '#' suffix for group-member
                                            // operations.
                                            if (!StringUtil.isNullOrEmpty(existing.get(attrName))) {
                                                row.set("attrModOp#", "DELETE");
                                            } else {
                                                continue;
                                            }
                                        } else {
                                            continue;
                                        }
                                    } else {
                                        row.set("attrModOp#", "REPLACE");

                                    }
                                } else {
                                    row.set("attrModOp#", statementType);
                                }

                                // Only the first piece carries the attribute name; the following
                                // pieces get an empty attrType.
                                if (first) {
                                    row.set("attrType#", colName);
                                    first = false;
                                } else {
                                    row.set("attrType#", "");
                                }

                                // The encoding is looked up by the lower-cased column name, the
                                // same key form setEncoding uses.
                                row.set("attrEncoding#", (String)encodings.get(colName.toLowerCase()));
                                // a DELETE of the whole attribute carries no value
                                row.set("attrValue#", value.isEmpty() ? null : value);

                                // Hash columns get HASH, split-by-column names get BYCOLUMN, and
                                // anything else gets DELIMITED.
                                if (containsIgnoreCase(hashColumns, colName)) {
                                    row.set("pushDataFormat#", "HASH");
                                } else if (containsIgnoreCase(byColumns, colName)) {
                                    row.set("pushDataFormat#", "BYCOLUMN");
                                } else {
                                    // if not individual or multi value then it is delimited
                                    row.set("pushDataFormat#", "DELIMITED");
                                }
                            }
                    }
                }
            }

            i++;
        }

        String[] colnames = byColumnValues.getNames();

        // Each merged attribute is written as a list of values: the name goes only on the first,
        // and every value uses the statement type as its operation.
        for (String colname : colnames) {
            for (int j = 0; j < byColumnValues.getCount(colname); j++) {
                if (j == 0) {
                    row.set("attrType#", colname);
                } else {
                    row.set("attrType#", "");
                }

                row.set("attrEncoding#", (String)encodings.get(colname.toLowerCase()));
                row.set("attrValue#", byColumnValues.getValue(colname, j));
                row.set("attrModOp#", statementType);

                if (containsIgnoreCase(hashColumns, colname)) {
                    row.set("pushDataFormat#", "HASH");
                } else if (containsIgnoreCase(byColumns, colname)) {
                    row.set("pushDataFormat#", "BYCOLUMN");
                } else {
                    // if not individual or multi value then it is delimited
                    row.set("pushDataFormat#", "DELIMITED");
                }
            }
        }

        // When no attribute was written, the existing entry decides the affected-row count: one if
        // it has a DN, none otherwise.
        if (row.getCount("attrType") == 0) {
            // there were no changes so pass through the id or dn
            if (existing == null) {
                existing = fetchEntry(UrlParser.getValue(query.getStatement().getCriteria(), "ID"));
            }
            // fetchEntry throws when the DN is not found, so the else branch applies only to a
            // fetched entry without a dn value.
            if (!StringUtil.isNullOrEmpty(existing.get("dn"))) {
                row.set("EmptyUpdateBehavior", "ONEROWSAFFECTED");
            } else {
                row.set("EmptyUpdateBehavior", "NOROWSAFFECTED");
            }
        }
    }

    /**
     * Runs a base-object search on one DN and returns the first entry. It throws when the search
     * returns nothing.
     */
    private PropertyBag fetchEntry(String dn) throws LdapException {
        PropertyBag connectAt = null;

        // The "n|" row-number prefix of an Id is removed so the bare DN is searched.
        if (dn != null && dn.indexOf("|") != -1) {
            dn = dn.substring(dn.indexOf("|") + 1);
        }

        connectAt = context.createProperties();
        LdapConnectionConfigurer.applySettings(context, connectAt);
        connectAt.set("dn", dn);
        connectAt.set("scope", "BASEOBJECT");
        // fetch returns the entries directly and does not push them as query output.
        PropertyBag[] response = context.fetch(new LdapSearch(), connectAt);

        // An empty result is reported with the searched DN in the message.
        if (response.length <= 0) {
            throw ErrorWrapper.wrap(LdapMessages.messageBuilder("The distinguished name {0} does not exist on the LDAP server.", new Object[]{connectAt.get("dn")}).build());
        }

        return response[0];
    }

    /**
     * Sets one limitAttributes# entry per distinct non-pseudo schema column matched by the select
     * list; with "*", every non-pseudo column matches. Numbered split-by-column columns are merged
     * into their base attribute so it is requested only once.
     */
    private void addAllColumns(PropertyBag table) throws LdapException {
        PropertyBag conn = context.createProperties();
        conn.set("query:table", query.getStatement().getTableName());
        conn.set("connectionobject", table.get("connectionobject"));


        ColumnMeta[] schemaCols = getColumnDescriptors();

        // add all columns
        String name = "";
        ArrayList foundMatch = new ArrayList();
        ItemList assignments = query.getStatement().getColumns();

        // Each selected name is compared with every schema column, so a column selected twice is
        // added twice; the Hashtable below removes the duplicate.
        for (Assignment assignment : (ItemList<Assignment>)assignments) {
            // handle "*" inclusion
            name = assignment.getColumnName().trim();

            for (ColumnMeta md : schemaCols) {
                String colname = md.getName();

                // Pseudo columns are never requested from the server.
                if (StringUtil.toBoolean(md.getProperty("IsPseudoColumn"), false)) {
                    continue;
                }

                // Names are matched case-insensitively, and "*" matches every column.
                if (name.equalsIgnoreCase("*") || name.equalsIgnoreCase(colname)) {
                    foundMatch.add(colname);
                }
            }
        }

        // Keys are unique, but Hashtable enumeration order is unspecified, so the order of the
        // attribute requests is not defined.
        Hashtable uniqueFields = new Hashtable();
        String colName = "";

        for (String f : (ArrayList<String>) foundMatch) {
            colName = f;
            boolean splitByColumn = false;

            // remove suffix and suppress to prevent multiple calls
            for (String col : byColumns) {
                // A column named after a split-by-column base followed by "_" is collapsed to that
                // base.
                if (colName.toLowerCase().startsWith(col.toLowerCase() + "_")) {
                    uniqueFields.put(col, col);
                    table.set("pushDataFormat#", "BYCOLUMN");
                    table.set("pushDataFormatCol#", col);
                    splitByColumn = true;
                    break;
                }
            }

            // Other columns are requested under their own name.
            if (!splitByColumn) {
                uniqueFields.put(colName, colName);
            }

            // set the data format for this column
            if (containsIgnoreCase(hashColumns, colName)) {
                // Even after BYCOLUMN is set above, another format entry follows: HASH for hash
                // columns, DELIMITED otherwise.
                table.set("pushDataFormat#", "HASH");
                table.set("pushDataFormatCol#", colName);
            } else {
                table.set("pushDataFormat#", "DELIMITED");
                table.set("pushDataFormatCol#", colName);
            }
        }

        // request each unique field name once
        Enumeration keys = uniqueFields.keys();
        while (keys.hasMoreElements()) {
            table.set("limitAttributes#", (String)uniqueFields.get((String)keys.nextElement()));
        }
    }

    /**
     * Looks up the column list through the statement's resolver catalog, schema and table; the
     * connection is cast to MetadataConnection for this.
     */
    protected ColumnMeta[] getColumnDescriptors() throws LdapException {
        ResolverContext rm = query.getStatement().getResolverContext();
        return UrlParser.getColumns(((MetadataConnection)connection), rm.getCatalog(), rm.getSchema(), rm.getTable());
    }

    /**
     * Sorts every schema column into hashColumns, byColumns or delimitedColumns by its dataFormat
     * property, and records its encoding. dataFormat defaults to delimitedData and encoding to
     * UTF8.
     */
    private void configureColumns(PropertyBag table) throws LdapException {
        PropertyBag conn = context.createProperties();
        conn.set("query:table", query.getStatement().getTableName());
        conn.set("connectionobject", StringUtil.defaultIfEmpty(table.get("connectionobject"), ""));


        ColumnMeta[] schemaCols = getColumnDescriptors();

        String colName = "";
        String dataFormat = "";
        String encoding = "";

        // rotate through columns
        for (ColumnMeta md : schemaCols) {
            // Formats are compared case-insensitively; any unknown format counts as delimited.
            dataFormat = StringUtil.defaultIfEmpty(md.getProperty("other:dataFormat"), "delimitedData");
            colName = md.getName();
            encoding = StringUtil.defaultIfEmpty(md.getProperty("other:encoding"), "UTF8");

            // splitDataByRow columns are expanded into rows by processRow.
            if (dataFormat.equalsIgnoreCase("splitDataByRow")) {
                hashColumns.add(colName);
                setEncoding(encoding, colName);
            } else if (dataFormat.equalsIgnoreCase("splitDataByCol")) {
                // The base name is everything before the last '_'; for example, "mail_1" adds
                // "mail". Both byColumns and the encoding key use it.
                byColumns.add(colName.substring(0, colName.lastIndexOf("_")));
                setEncoding(encoding, colName.substring(0, colName.lastIndexOf("_")));
            } else {
                // Delimited columns keep their full name.
                delimitedColumns.add(colName);
                setEncoding(encoding, colName);
            }
        }
    }

    /**
     * Accepts utf8 or base64 in any letter case and stores the upper-case form under the
     * lower-cased column name; any other encoding throws.
     */
    private void setEncoding(String encoding, String colName) throws LdapException {
        if (encoding.equalsIgnoreCase("utf8")) {
            encodings.put(colName.toLowerCase(), "UTF8");
        } else if (encoding.equalsIgnoreCase("base64")) {
            encodings.put(colName.toLowerCase(), "BASE64");
        }
        else {
            throw ErrorWrapper.wrap(LdapMessages.messageBuilder("Invalid encoding ' {0} ' specified for column ' {1} '.", encoding, colName).build());
        }
    }

    /**
     * Function to search case insensitively.
     */
    private boolean containsIgnoreCase(ArrayList<String> array, String value) {
        // Linear scan with equalsIgnoreCase; a null value never matches.
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i).equalsIgnoreCase(value)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Splits a DN at its first unescaped comma into rdn and the rest. A backslash is dropped and
     * the character after it is copied, so "cn=a\,b,dc=c" gives rdn "cn=a,b" and rest "dc=c". The
     * rest is taken from the original string, so its escapes remain.
     */
    private String[] splitDn(String dn) {
        char[] theDn = dn.toCharArray();
        StringBuffer sb = new StringBuffer();

        // run through to dn rdn
        int i = 0;
        // i is declared outside the loop so the position of the splitting comma can be used after
        // the loop.
        for (i = 0; i < theDn.length; i++) {
            if (theDn[i] == ',') {
                break;
            } else if (theDn[i] == '\\') {
                // Drops the backslash and appends the escaped character, such as an escaped comma,
                // so it does not end the rdn.
                if (i + 1 < theDn.length) sb.append(theDn[++i]);
            } else {
                // Characters other than the comma and the backslash go straight into the rdn.
                sb.append(theDn[i]);
            }
        }

        // Without a comma, i equals the length and Math.min keeps substring in range, so the rest
        // is "".
        return new String[]{
            sb.toString(),
            dn.substring(Math.min(i + 1, theDn.length))
        };
    }
}
