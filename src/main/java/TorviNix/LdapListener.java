/*
 * Declares callbacks for connection changes, operation results, search entries and pages,
 * referrals, extended, unsolicited and intermediate responses, debug and raw traces, warnings and
 * plain log lines.
 */
package TorviNix;

/** The events an LdapSession fires, synchronously, while its calls run. */
public interface LdapListener {
    void onConnected(int resultCode, String description);

    void onDisconnected(int resultCode, String description);

    void onConnectionEvent(String host, int event, String message);

    void onResult(int msgID, String matchedDN, int resultCode, String errorMsg);

    void onSearchEntry(int msgID, String dn);

    /**
     * stopNow is passed as an array so that a value the listener writes into it can be read by the
     * caller after this returns.
     */
    void onSearchPage(int msgID, String resultDN, int resultCode, String errorString, boolean[] stopNow);

    void onSearchComplete(int msgID, String resultDN, int resultCode, String errorString);

    void onExtendedResponse(int msgID, String resultDN, int resultCode, String errorString, String responseName, byte[] responseValue);

    void onReferral(int msgID, String referralInfo);

    void onUnsolicited(int responseOid, String OID);

    void onIntermediateResponse(int responseOid, String OID, String value);

    void onDebug(String debugCategory, String debugOrigin, String debugMessage, int debugSeverity, String apiName);

    void onRawEvent(String apiName, String apiParameters, String result, String apiResult, String customMessage);

    void onWarning(String warningCategory, String warningType, String warningMessage);

    void logMessage(String message);
}
