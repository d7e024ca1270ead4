/*
 * Configures an LDAP session from request parameters, binds, and turns the session's asynchronous
 * callbacks into values written back to the request. A field named connection must be assigned
 * before initialize, because every step of initialize configures it; runOnEntry does this by
 * creating a fresh LdapEntryBuilder. Event handlers never throw: they store errors in
 * lastException, and bind, unbind and runOnEntry rethrow them through checkStatus. During a search
 * each new entry pushes the previous one out through pushResult. Once a ranged attribute appears,
 * results are held in pendingResults so that later range responses can append to them by index,
 * until flushPendingResults emits them.
 */
package TorviNix;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class LdapConnection extends AbstractLogListener implements LdapListener {

	// Last error that occurred, also stashed by the event handlers so that
	// it can be thrown later by checkStatus.
	LdapException lastException;
	/**
	 * Replaced on every runOnEntry call; the handlers below read attributes and result codes from
	 * whichever session is current.
	 */
	public LdapSession connection = null;

	/**
	 * Set by checkResultCode; referral codes 9 and 10 also count as successful.
	 */
	boolean successful = false;
	/**
	 * True until the first entry of a page logs the search header; onSearchPage sets it back to
	 * true for the next page.
	 */
	boolean firstEntry = true;
	/**
	 * Filled by handleSearchEntry during an "authenticate" search. A later initialize then binds
	 * with this DN instead of authdn.
	 */
	String authenticatedDn = null;
	String operation = null;
	/**
	 * Holds "codeName:description" text for a referral, which emitAttributes and checkStatus put
	 * under "referral:Exception".
	 */
	String referralInfo = null;
	Vector pending = new Vector();
	/**
	 * A sizeLimit of 0 means no limit; resultCount counts the search entries accepted against it.
	 */
	int sizeLimit = 0;
	int resultCount = 0;
	String logFile = null;
	int verbosity = 0;
 
	Hashtable<String, ArrayList<String>> attributes = null;
	/**
	 * Both maps are keyed by the lowercased attribute name. multiValueModes maps to "delimited",
	 * "BYCOLUMN" or anything else (treated as HASH), and base64Attributes maps to "BASE64" for
	 * binary values.
	 */
	Hashtable multiValueModes = null;
	Hashtable attributeFormats = null;
	Hashtable base64Attributes = null;
	/**
	 * Collects pieces logged with newline false until a call with newline true writes them as one
	 * line.
	 */
	StringBuilder logBuffer = new StringBuilder();
	private boolean friendlyGuid = false;
	private boolean friendlySid = false;
	protected boolean logging = true;
	private ConnectionLogger logger;
	private String connectionKey;

	/**
	 * rangeMode turns on once any attribute name carries ";range=", and results are held from then
	 * on. retrieveRange routes onSearchEntry to handleRangeEntry.
	 */
	boolean rangeMode;
	boolean retrieveRange;
	Hashtable<String, ArrayList<String>> currentResult = null;
	ArrayList<Hashtable<String, ArrayList<String>>> pendingResults;
	/**
	 * Only the last element is used by handleRangeEntry; it is removed once its final range has
	 * arrived.
	 */
	ArrayList<RangeRequest> rangeRequests;

	/**
	 * Clears range state first, so a reused instance does not mix results from a previous search
	 * into this one.
	 */
	protected void initialize(String connectionType) throws LdapException {

		rangeMode = false;
		retrieveRange = false;
		currentResult = null;
		pendingResults = new ArrayList<Hashtable<String, ArrayList<String>>>();
		rangeRequests = new ArrayList<RangeRequest>();

		logging = ((ProviderConnection) request.getObject("connection")).supports(1024);
		
		ProviderConnection providerConnection = (ProviderConnection) this.request.getObject("connection");
		this.logger = providerConnection.getLogger();
		this.connectionKey = providerConnection.getConnectionKey();
		
		// The value is wrapped in quotes so the whole path is passed as a single config value.
		String recordToFile = this.request.getParameters().getString("recordtofile");
		if (!StringUtil.isEmpty(recordToFile))
			this.connection.addConfig("RecordToFile=\"" + recordToFile + "\"");

        // A stale error from an earlier operation would otherwise make the next checkStatus throw.
        lastException = null;
        
        // set up logging
        if(!StringUtil.isEmpty(request.getString("logfile")) )
        	logFile = request.getString("logfile");
        
        verbosity = StringUtil.toInt(request.getString("verbosity"), 0);

        // getSslMode can throw on a bad sslmode before any credentials are applied.
        connection.setSslMode( getSslMode());
		// The comparison ignores case, and any value other than SIMPLE or NEGOTIATE fails the
		// whole initialize.
		String authData = StringUtil.defaultString(request.getString("authmechanism"), "SIMPLE"); // SIMPLE / NEGOTIATE
		if( authData.equalsIgnoreCase("SIMPLE")){
			connection.setAuthMechanism( 0);
		}else if( authData.equalsIgnoreCase("NEGOTIATE")){
			connection.setAuthMechanism( 2);
		}else{
			throw LdapMessages.dataSourceException("Invalid AuthMechanism [{0}] specified.", authData);
		}
		connection.addConfig("UseNTLMv2=true");
		connection.setServer( request.getString("server"));
		if( StringUtil.toBoolean(request.getString("UseDefaultDC"), false));
		
		// Port defaults to 389 and timeout to 60 when the parameter is missing or not numeric.
		connection.setPort(StringUtil.toInt(request.getString("port"), 389));
		connection.setTimeout(StringUtil.toInt(request.getString("timeout"), 60)); 
		
		// Security flag 1 is set only on the default path, where UseManagedSecurityAPI is false or
		// absent.
		int ntlmServersignature = 1;
		if (StringUtil.toBoolean(request.getString("UseManagedSecurityAPI"), false)){
			ntlmServersignature = 0;
			connection.addConfig("UseManagedSecurityAPI=true");
		}else{
			ntlmServersignature = 1;
			connection.addConfig("UseManagedSecurityAPI=false");
		}
		if (ntlmServersignature != 0) {
			connection.setSecurityFlag(1);
		}

		if (!StringUtil.isEmpty(request.getString("SSLEnabledProtocols")))
			this.connection.addConfig("SSLEnabledProtocols=" + this.request.getString("SSLEnabledProtocols"));
		
		// disable event synchronization
		connection.addConfig("SynchronizeEvents=false");
		
		// A "setpassword" connection binds with the admin credentials. Every other operation
		// prefers a DN found by an earlier authenticate search over authdn, and both use the
		// "password" parameter.
		if( connectionType.equals("setpassword")){

			connection.setBindDn( request.getString("admindn"));
			connection.setPassword( request.getString("adminpassword"));
		
		}else{

			if( !StringUtil.isEmpty( authenticatedDn)){

				connection.setBindDn( authenticatedDn);
				connection.setPassword( request.getString("password"));

			}else{

				connection.setBindDn( request.getString("authdn"));	
				connection.setPassword( request.getString("password"));	
			}
		}
			
		connection.setVersion( StringUtil.toInt(request.getString("version"), 2));
		
       // The flag is also kept locally so that handleSearchEntry returns text instead of base64
       // for attributes ending in "guid"; FriendlySID does the same for "sid".
       if(StringUtil.toBoolean(request.getString("FriendlyGUID"), false)) {
              this.connection.addConfig("FriendlyGUID=True");
              this.friendlyGuid = true;
       }
       if(StringUtil.toBoolean(request.getString("FriendlySID"), false)) {
              this.connection.addConfig("FriendlySID=True");
              this.friendlySid = true;
       }
		configureFirewall(connection);
		// Internal Settings for LDAP Connection
		if(request.getCount("internalconfig") > 0) {
			int iInternalConfigSize = request.getCount("internalconfig"); 
			for(int i =0; i< iInternalConfigSize; i++) {
				connection.addConfig(request.getIndexed("internalconfig", i));
			}
		}
		connection.addConfig("DetectThreadInterrupt=true");

		ConnectionSupport.configure(connection, providerConnection);

		this.serverInfo = ConnectionSupport.readInfo(providerConnection);
			
		connection.addConfig("SSLIncludeCertChain=true");	
	    // session is assigned last, so it is set only if every configuration step above succeeded.
	    this.session = connection;
	}

	/** The log settings initialize() takes, for the ops that do not call it. */
	protected void initializeLog(ProviderConnection con, PropertyBag settings) {
		logging = con.supports(1024);
		logger = con.getLogger();
		connectionKey = con.getConnectionKey();
		// Unlike initialize, logfile is copied even when it is empty; log() still writes nothing
		// in that case.
		logFile = settings.get("logfile");
		verbosity = StringUtil.toInt(settings.get("verbosity"), 0);
	}

    /**
     * Does nothing without firewall_server. Port defaults to 0, credentials are set only when a
     * user is given, and an unknown firewall_type leaves the type as resetFirewall left it.
     */
    private void configureFirewall( LdapSession session ) throws LdapException {
    	String sFirewallServer = request.getString("firewall_server");
		if( !StringUtil.isEmpty( sFirewallServer)){
	        session.resetFirewall();
			session.setFirewallServer( sFirewallServer);
	
			int iFirewallPort = StringUtil.toInt(request.getString("firewall_port"), 0);
			session.setFirewallPort( iFirewallPort);
			
			String sUser = request.getString("firewall_user");
			if( !StringUtil.isEmpty( sUser)){
				session.setFirewallUser( sUser);
				session.setFirewallPassword( request.getString("firewall_password"));	
			}
			
			String sFirewallType = request.getString("firewall_type");
			if( StringUtil.matches( sFirewallType, "none")) {
				
				session.setFirewallType( 0);
				
			} else if(	StringUtil.matches( sFirewallType, "tunnel")) {
				
				session.setFirewallType( 1);
				
			} else if(	StringUtil.matches( sFirewallType, "socks4")) {
				
				session.setFirewallType( 2);
				
			} else if(	StringUtil.matches( sFirewallType, "socks5")) {
				
				session.setFirewallType( 3);
			}
		}
    }

	/**
	 * A native bind error is only reported; the real outcome comes from checkStatus, which reads
	 * the last result code and any error the handlers stored during the bind.
	 */
	protected void bind( ) throws LdapException{

		log( "LDAP Bind Attempt: Host='" + connection.getHost() + "' Port='" + connection.getPort() + "' ", 3, true, false, true);

		try{
			connection.bind();
		}catch( NativeLdapException e){
			ErrorLogger.report( e );
		}
		checkStatus();
	}

	/**
	 * Binds for the operation, logs logLine (when given), runs change on the entry dn and reads the
	 * outcome through checkStatus; native errors of the change are only logged, as in bind.
	 */
	protected void runOnEntry(String operation, String dn, String logLine, Runnable change) throws LdapException {
		// A new builder is created on each call and receives this object, so its events reach the
		// handlers below.
		connection = new LdapEntryBuilder(this);
		this.operation = operation;
		initialize(operation);
		bind();
		if (logLine != null) log(logLine, 3, true, false, true);
		// The DN is set before change runs, so the change acts on that entry.
		connection.setDn(dn);
		try {
			change.run();
		} catch (NativeLdapException ex) {
			ErrorLogger.logError(ex);
		}
		checkStatus();
	}

	protected void unbind() throws LdapException {

		log( "LDAP Unbind Attempt: Host='" + connection.getHost() + "' Port='" + connection.getPort() + "' ", 3, true, false, true);

		try{
			connection.unbind();
		}catch( NativeLdapException e){
			ErrorLogger.report( e );
		}
		checkStatus();
	}

	/**
	 * Port 636 wins over sslmode, so port "636" with sslmode "none" still returns 1. The other
	 * values are compared in lowercase, and a missing sslmode falls to "none", which returns 3.
	 */
	protected int getSslMode() throws LdapException {

		String sslMode = StringUtil.defaultString(request.getString("sslmode"), "NONE"); // none | implicit | explicit
		String port = request.getString("port");
		if(port != null && !port.equals("") && port.equals("636")){
			return 1;
		}else if(sslMode.toLowerCase().equals("explicit")){
			return 2;
		}else if(sslMode.toLowerCase().equals("implicit")){
			return 1;		
		}else if(sslMode.toLowerCase().equals("none")){
			return 3;
		}else{
			throw LdapMessages.dataSourceException("Invalid SSLMode [{0}] specified.", sslMode);
		}
	}

	/**
	 * A stored handler error always wins and unbinds first. Result codes 9 and 10 count as
	 * referrals, not failures. They are recorded into the environment with every referral
	 * URL, and any other nonzero code becomes an exception.
	 */
	protected void checkStatus() throws LdapException{

		// lastException is not cleared here, so every later checkStatus throws the same error
		// until initialize resets it.
		if( lastException != null ){

			if( connection.isConnected()){
				try{
					connection.unbind();

				}catch( NativeLdapException e){
					ErrorLogger.report( e );
				}
			}
			throw lastException;

		}else if (connection.getLastResultCode() != 0 ) {

			if (connection.getLastResultCode() != 9
					&& connection.getLastResultCode() != 10) {

				lastException = ErrorWrapper.wrap(LdapMessages.messageBuilder(
						"Status of last server result: {0}. Last result description: {1}", connection.getLastResultCode(),
						connection.getLastResultDescription()).build());

				if( connection.isConnected()){
					try{
						connection.unbind();

					}catch( NativeLdapException e){
						ErrorLogger.report( e );
					}
				}
				throw lastException;

			} else {
				// checkResultCode has already kept the referral text, so the URLs are recorded here
				this.referralInfo = StringUtil.codeName(connection.getLastResultCode())+":"+connection.getLastResultDescription();
				request.put("referral:Exception", this.referralInfo);

				// Each URL goes under the same "referral:URLs#" key, one put per URL, as HASH mode
				// does for multi-valued attributes.
				for( int i = 0; i < connection.getReferralCount(); i++){
					String url = connection.getReferralUrl( i );
					request.put("referral:URLs#", url );
				}
				request.flush();
			}
		}
	}	

	/**
	 * Writes only when logFile is set, logging is on and level is at most verbosity. With
	 * verbosity 3, for example, the level-4 attribute lines from handleSearchEntry are dropped
	 * while level-3 lines are kept.
	 */
	protected void log(String logInfo, int level, boolean newline, boolean addDelimeter, boolean addTimeStamp) {
		
		if(!StringUtil.isEmpty(logFile) && (logging) && (level <= this.verbosity)){
			// the delimiter flag starts a new line in the buffer
			if( addDelimeter){
				logBuffer.append("\r\n");
			}
			logBuffer.append( logInfo);
			
			// the newline flag writes out the buffered text
			if( newline){
				logger.write(level, LogLevel.DEBUG, logBuffer.toString());
			  
				logBuffer.setLength(0);
			}
		}
	}

	/**
	 * For an attribute "mail" with values [a, b], delimited mode writes mail="a;b" (or uses the
	 * Delimiter parameter). BYCOLUMN writes mail_1=a and mail_2=b. HASH puts "mail#" twice.
	 */
	protected void emitAttributes( Hashtable<String, ArrayList<String>> attrs ) throws Exception {

		if( attrs != null ){
			
			Enumeration names = attrs.keys();
			while( names.hasMoreElements() ){
				String name = (String ) names.nextElement();
				ArrayList vals = attrs.get( name );
				String multiValueMode = "HASH";
				if (multiValueModes != null && multiValueModes.get(name.toLowerCase()) != null) {
					multiValueMode = (String)multiValueModes.get(name.toLowerCase());
				}
				if(multiValueMode.equalsIgnoreCase("delimited")) {
					StringBuilder propValue = new StringBuilder();
					for (int j=0; j<vals.size(); j++) {
						if(propValue.length()>0)
							propValue.append(request.getString("Delimiter") == null ? ";" : request.getString("Delimiter"));
						propValue.append((String)vals.get(j));
					}
					request.put(name, propValue.toString());
				} else if(multiValueMode.equalsIgnoreCase("BYCOLUMN")) {
					for (int j=0; j<vals.size(); j++) {
						request.put(name + "_" + (j+1), (String)vals.get(j));
					}
				} else {	// default to "HASH"
					for (int j=0; j<vals.size(); j++) {
						request.put(name + "#", (String)vals.get(j));
					}
				}			}
		}		
		if(!StringUtil.isEmpty(this.referralInfo))
			request.put("referral:Exception", this.referralInfo);
		// An empty or null map with no referral text writes nothing and does not flush.
		if((attrs != null && attrs.size() > 0) || !StringUtil.isEmpty(this.referralInfo))
			request.flush();
	}


	/**
	 * In range mode the entry is held rather than emitted, because later range responses append to
	 * its lists by position in pendingResults. Errors are stored instead of thrown because this
	 * runs inside event callbacks.
	 */
	protected void pushResult(){
 
		try{
			if(rangeMode){
				pendingResults.add(currentResult);
			}else{
				emitAttributes(currentResult);
			}
		}catch( Exception e ){

			if (e instanceof LdapException) {
				lastException = (LdapException) e;
			} else {
				lastException = ErrorWrapper.wrap(e, LdapMessages.messageBuilder("Error pushing LDAP search result: {0}",
						StringUtil.describe(e)).build());
			}
		}
	}


	protected void flushPendingResults(){

		// Each failing result overwrites lastException and the loop goes on, so only the last
		// error survives. The list itself is not cleared here.
		if(rangeMode){ 
			for(Hashtable<String,ArrayList<String>> result : pendingResults){
				try{
					emitAttributes(result);
					
				}catch(Exception e){

					if (e instanceof LdapException) {
						lastException = (LdapException) e;
					} else {
						lastException = ErrorWrapper.wrap(e, LdapMessages.messageBuilder("Error pushing LDAP search result: {0}",
								StringUtil.describe(e)).build());
					}
				}
			}
		}
	}

	public ArrayList<String> getGroupMembers(ProviderConnection con, String id) throws LdapException {

		String member = "";
		ArrayList<String> alMember = new ArrayList<String>();
		ParameterList paramList = new ParameterList();

		// Only the value from the last returned row is kept, then split on ';'. A null or empty
		// value gives an empty list.
		String sql = "Select Member from [Group] Where Id = @group";
		paramList.add(new StringParameter("@group", java.sql.Types.VARCHAR, id));
		try {
			ResultSet rs = con.getDriver().createStatement(con, 1, sql).execute(paramList);

			while (rs.next()) {
				member = (rs.getValue(0) == null) ? "" : rs.getValue(0).toString();
			}
		} catch (Exception e) {
			throw ErrorWrapper.wrap(e);
		}

		if (!StringUtil.isEmpty(member)) {
			alMember = StringUtil.toList(StringUtil.split(member, ';'));
		}

		return alMember;
	}

	protected void checkResultCode( int resultCode, String resultMessage){

		// A null message stays null; otherwise surrounding whitespace is trimmed before it is
		// logged or stored.
		resultMessage = resultMessage == null ? resultMessage : resultMessage.trim();
		if( resultCode == 0){
			successful = true;

		}else if( resultCode == 9 || resultCode == 10) {

			successful = true;
			log( "Attempting to follow referral: " + StringUtil.codeName(resultCode)+":"+resultMessage, 3, true, false, true);
			this.referralInfo = StringUtil.codeName(resultCode)+":"+resultMessage;
			
		}else{
			successful = false;
			// The ranges are 16–21 for attribute errors, 34 or 36 for naming, 49 for
			// authentication, 48–50 for security (49 is caught first), 51–54 for service, and
			// 64–69 or 71 for update. Any other failing code only clears successful and leaves
			// lastException unchanged.
			if( (15 < resultCode && resultCode < 22)){
				lastException = ErrorWrapper.wrap(LdapMessages.messageBuilder(
						"LDAP Code: {0}. Error due to an attribute problem: {1}", resultCode,
						resultMessage).build());
			}else if( (33 < resultCode && resultCode < 35) || resultCode == 36){
				lastException = ErrorWrapper.wrap(LdapMessages.messageBuilder(
						"LDAP Code: {0}. Error due to a naming problem with the DN: {1}", resultCode,
						resultMessage).build());
			}else if( (resultCode == 49)){
				lastException = ErrorWrapper.wrap(LdapMessages.messageBuilder(
						"LDAP Code: {0}. Error authenticating user {1}", resultCode,
						resultMessage).build());
			}else if( (47 < resultCode && resultCode < 51)){
				lastException = ErrorWrapper.wrap(LdapMessages.messageBuilder(
						"LDAP Code: {0}. Error due to a security problem: {1}", resultCode,
						resultMessage).build());	
			}else if( (50 < resultCode && resultCode < 55)){
				lastException = ErrorWrapper.wrap(LdapMessages.messageBuilder(
						"LDAP Code: {0}. Error due to a service problem: {1}", resultCode,
						resultMessage).build());	
			}else if( (63 < resultCode && resultCode < 70) || resultCode == 71){
				lastException = ErrorWrapper.wrap(LdapMessages.messageBuilder(
						"LDAP Code: {0}. Error due to an update problem: {1}.", resultCode,
						resultMessage).build());	
			}
		}
	}

	// LDAP event handlers
	@Override
	public void onConnected( int resultCode, String description) {

		log("LDAP Connected: Status='" + StringUtil.codeName( resultCode) + "' Description='" + description + "'", 3, true, false, true);
		if (resultCode != 0 ) {	
			lastException = ErrorWrapper.wrap(LdapMessages.messageBuilder(
					"LDAP Code: {0}. Connection error: {1}. ", resultCode, description).build());	
		}
	}

	@Override
	public void onReferral(int msgID, String referralInfo) {
	}

	@Override
	public void onUnsolicited(int responseOid, String OID) {
	}

	@Override
	public void onConnectionEvent(String host, int event, String message) {

		if (event != 0) {
			// The placeholders are filled in order: {0} is the event, {1} the host and {2} the
			// message.
			lastException = ErrorWrapper.wrap(LdapMessages.messageBuilder(
					"LDAP Code: {0}. Connection status error: {2}. Connection event: {1}", event, host, message).build());	
		}
	}

	@Override
	public void onDisconnected( int resultCode, String description) {

		log("LDAP Disconnected: Status='" + StringUtil.codeName( resultCode ) + "' Description='" + description + "'", 3, true, false, true);
		if( resultCode != 0 ) {
			lastException = ErrorWrapper.wrap(LdapMessages.messageBuilder(
					"LDAP Code: {0}. Disconnection error: {1}", resultCode, description).build());	
		}
	}

	@Override
	public void onResult(int msgID, String matchedDN, int resultCode, String errorMsg ) {

		log("LDAP Fire Result: messageId='" + StringUtil.codeName(msgID) + "' DN='" +  matchedDN +
						"' resultCode='" + StringUtil.codeName(resultCode) +
						"' Description='" + errorMsg + "'", 3, true, false, true);

		checkResultCode( resultCode, errorMsg);
	}


	private void handleSearchEntry(int msgID, String entryNDN) throws Exception {

		if( firstEntry ){

			log("LDAP Search Results: messageId='" + StringUtil.codeName(msgID) + "'", 3, true, false, true);
			firstEntry = false;
		}

		log( "DN='" + entryNDN + "'\t", 3, false, false, false);

		// The previous entry is complete only once the next one arrives, so it is pushed here. The
		// final entry remains in currentResult.
		if(currentResult == null){
			currentResult = new Hashtable<String, ArrayList<String>>();
		}else{
			pushResult();
			currentResult = new Hashtable<String, ArrayList<String>>();
		}

		// An authenticate search only records the DN; if several entries arrive, the last one
		// wins.
		if( operation.equalsIgnoreCase("authenticate")){

			authenticatedDn = entryNDN;

		}else if( operation.equalsIgnoreCase("search")){

			// Entries beyond a nonzero sizeLimit return here, leaving the fresh empty map as
			// currentResult.
			if( resultCount < sizeLimit || sizeLimit == 0 ){
				resultCount++;
			}else{
				return;	
			}

			// store the entry DN under the "dn" attribute
			ArrayList<String> dnlist = new ArrayList<String>();
			dnlist.add(entryNDN);
			currentResult.put("dn", dnlist);

			String currentAttrName = "";
			ArrayList<String> currentAttrValues = new ArrayList<String>();
			
			// For names ["mail", "", "cn"], the values at indexes 0 and 1 go to mail and the value
			// at index 2 goes to cn. A name repeated later replaces the earlier list when it is
			// put.
			for(int i=0;i<connection.getAttributeCount();i++){

				// a non-empty name starts a new attribute; further values belong to the current one
				String attrName = connection.getAttributeName(i);

				if(!StringUtil.isEmpty(attrName)){

					if(currentAttrValues.size() > 0){
						currentResult.put(currentAttrName, currentAttrValues);
						currentAttrValues = new ArrayList<String>();
					}

					currentAttrName = attrName;
					
					// check for possible range parameter
					if(attrName.contains(";range=")){
						
						// For "member;range=0-1499", the base name is "member" and the next index
						// is 1500. A non-numeric end such as "*" falls back to 1499, which also
						// gives 1500. pendingResults.size() is the index this entry will have once
						// it is pushed in range mode.
						int semicolon = attrName.indexOf(';');
						int startIndex = attrName.indexOf('-', semicolon);
						String baseAttrName = attrName.substring(0, semicolon);
						String endRangeIndex = attrName.substring(startIndex + 1);
						int retrievedRangeIndex = 1 + StringUtil.toInt(endRangeIndex, 1499);
						RangeRequest req = new RangeRequest(pendingResults.size(), entryNDN, baseAttrName, retrievedRangeIndex);					
						rangeRequests.add(req);

						rangeMode = true;
						currentAttrName = baseAttrName;
						
					}	
				}

				// stash the values
				boolean base64Encode = base64Attributes != null
				&& base64Attributes.get(currentAttrName.toLowerCase()) != null
				&& ((String) base64Attributes.get(currentAttrName.toLowerCase())).equals("BASE64");

				// The lookup uses the base name after a range rename, so a ranged binary attribute
				// is still encoded.
				if(base64Encode) {

				       if(this.friendlyGuid && currentAttrName.toLowerCase().endsWith("guid")) {
				              currentAttrValues.add(this.connection.getAttributeValue( i ));                      
				       } else if(this.friendlySid && currentAttrName.toLowerCase().endsWith("sid")) {
				              currentAttrValues.add(this.connection.getAttributeValue( i ));                      
				       } else {
				              currentAttrValues.add(StringUtil.encodeBase64(this.connection.getAttributeBytes( i )));
				       }

				}else{
					currentAttrValues.add(connection.getAttributeValue( i ));
				}
				if(!StringUtil.isEmpty(currentAttrName))
					log(currentAttrName + "='" + connection.getAttributeValue(i) + "'\t", 4, false, false, false);
			}
			// An empty line with newline true writes out the DN and attribute text buffered above.
			log("", 4, true, false, false);

			// had previous attribute
			if(currentAttrValues.size() > 0){
				currentResult.put(currentAttrName, currentAttrValues);
			}			
		}
	}

	private void handleRangeEntry(int msgID, String name)throws Exception{

		// Values are appended to the list stored when the entry was first parsed, so that list
		// must already exist under the base attribute name.
		RangeRequest range = rangeRequests.get(rangeRequests.size() - 1);
		range.advance();
		
		ArrayList<String> values = pendingResults.get(range.resultIndex).get(range.attribute);		
		boolean base64Encode = base64Attributes != null
			&& base64Attributes.get(range.attribute.toLowerCase()) != null
			&& ((String) base64Attributes.get(range.attribute.toLowerCase())).equals("BASE64");

		for(int i=0;i<connection.getAttributeCount();i++){
		
			if(base64Encode){
		
				values.add(StringUtil.encodeBase64(connection.getAttributeBytes( i )));
			}else{
		
				values.add(connection.getAttributeValue( i ));
			}
		}

		// a range ending in "*" is the last one for this attribute; no attribute also ends it
		if(connection.getAttributeCount() == 0 || connection.getAttributeName(0).endsWith("*")){

			rangeRequests.remove(range);

		}		
	}

	@Override
	public void onSearchEntry(int msgID, String dn) {
		
		// Exceptions cannot leave a callback, so they are stored for the next checkStatus.
		try{
			if(retrieveRange){
				handleRangeEntry(msgID, dn);
			}else {
				handleSearchEntry(msgID, dn);
			}
		}catch(LdapException le) {
			lastException = le;	
		}catch( Exception e){
			lastException = ErrorWrapper.wrap(e, LdapMessages.messageBuilder("Error parsing LDAP search result: {0}",
					StringUtil.describe(e)).build());
		}
	}

	// Called on a page completion; setting stopNow[0] stops the search
	@Override
	public void onSearchPage(int msgID, String resultDN, int resultCode,  String errorString, boolean[] stopNow) {
		
		log( "LDAP SearchPage: messageId='" + StringUtil.codeName(msgID) + "' DN='" +  resultDN +
				"' resultCode='" + StringUtil.codeName(resultCode) +
				"' Description='" + errorString + "'", 3, true, true, true);

		checkResultCode( resultCode, errorString);
	      
	      // With sizeLimit 100, the search stops once 100 entries have been counted; a limit of 0
	      // never stops it.
	      if(resultCount >= sizeLimit && sizeLimit != 0){
	           stopNow[0] = true;      
	      }	
		
		firstEntry = true;
	}

	// Called on an entire search completion
	@Override
	public void onSearchComplete(int msgID, String resultDN, int resultCode,  String errorString) {

		log( "LDAP Search Complete: messageId='" + StringUtil.codeName(msgID) + "' DN='" +  resultDN +
				    "' resultCode='" + StringUtil.codeName(resultCode) +
				    "' Description='" + errorString + "'", 3, true, true, true);
		
		checkResultCode( resultCode, errorString);
	}

	@Override
	public void onExtendedResponse(int msgID, String resultDN, int resultCode, String errorString, String responseName, byte[] responseValue) {

		log( "LDAP Extended Response: messageId='" + StringUtil.codeName(msgID) + "' DN='" +  resultDN +
				    "' resultCode='" + StringUtil.codeName(resultCode) +
				    "' Description='" + errorString + "'", 3, true, false, true);

		checkResultCode( resultCode, errorString);
	}

	@Override
	public void onIntermediateResponse( int responseOid, String OID, String value) {
	}

	@Override
    public void logMessage(String message) {
		// Unlike log(), this call writes regardless of logFile and verbosity.
		AbstractLogListener.write(logger, LogLevel.MESSAGE, this.connectionKey, message);	  
    }

	@Override
	public void onDebug(String debugCategory, String debugOrigin, String debugMessage, int debugSeverity, String apiName) {
	}

	@Override
	public void onRawEvent( String apiName, String apiParameters, String result, String apiResult, String customMessage) {
	}

	@Override
	public void onWarning(String warningCategory, String warningType, String warningMessage) {
	}
}
