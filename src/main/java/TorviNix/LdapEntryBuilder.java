package TorviNix;

import com.unboundid.asn1.ASN1OctetString;
import com.unboundid.ldap.sdk.AddRequest;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.BindRequest;
import com.unboundid.ldap.sdk.Control;
import com.unboundid.ldap.sdk.DeleteRequest;
import com.unboundid.ldap.sdk.BindResult;
import com.unboundid.ldap.sdk.GenericSASLBindRequest;
import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldap.sdk.LDAPConnectionOptions;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.LDAPResult;
import com.unboundid.ldap.sdk.LDAPSearchException;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.ldap.sdk.ModifyDNRequest;
import com.unboundid.ldap.sdk.ModifyRequest;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.ldap.sdk.SearchRequest;
import com.unboundid.ldap.sdk.SearchResult;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchResultReference;
import com.unboundid.ldap.sdk.SearchScope;
import com.unboundid.ldap.sdk.SimpleBindRequest;
import com.unboundid.ldap.sdk.controls.ServerSideSortRequestControl;
import com.unboundid.ldap.sdk.controls.SimplePagedResultsControl;
import com.unboundid.ldap.sdk.controls.SortKey;
import com.unboundid.ldap.sdk.extensions.StartTLSExtendedRequest;
import com.unboundid.util.ssl.SSLUtil;
import com.unboundid.util.ssl.TrustAllTrustManager;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

/** The LdapSession over UnboundID's LDAP SDK; every call reports to the listener before it returns. */
public class LdapEntryBuilder extends LdapSession {
    private LDAPConnection conn;

    public LdapEntryBuilder(LdapListener listener) {
        super(listener);
    }

    private static String describe(LDAPResult r) {
        ResultCode rc = r.getResultCode();
        String msg = StringUtil.defaultString(r.getDiagnosticMessage(), "");
        if (rc == ResultCode.SUCCESS) return msg;
        String name = rc.intValue() == ResultCode.NO_SUCH_OBJECT_INT_VALUE ? "NO_OBJECT" : rc.getName().toUpperCase().replace(' ', '_');
        return (msg.isEmpty() ? "" : msg + " ") + "(" + name + ")";
    }

    /** Keeps r as the last result and returns its code. */
    private int keep(LDAPResult r) {
        lastResultCode = r.getResultCode().intValue();
        lastResultDescription = describe(r);
        referralUrls.clear();
        if (r.getReferralURLs() != null) referralUrls.addAll(Arrays.asList(r.getReferralURLs()));
        return lastResultCode;
    }

    private SSLUtil sslUtil() {
        String protocols = config.get("SSLEnabledProtocols");
        if (!StringUtil.isEmpty(protocols)) SSLUtil.setEnabledSSLProtocols(Arrays.asList(protocols.split("\\s*,\\s*")));
        return "*".equals(sslServerCert) ? new SSLUtil(new TrustAllTrustManager()) : new SSLUtil();
    }

    /** The sockets: through the firewall's proxy when one is set, and wrapped in TLS for implicit SSL. */
    private SocketFactory socketFactory() throws Exception {
        final SSLSocketFactory ssl = sslMode == 1 ? sslUtil().createSSLSocketFactory() : null;
        if (firewallType == 0 || StringUtil.isEmpty(firewallServer)) return ssl;
        final Proxy proxy = new Proxy(firewallType == 1 ? Proxy.Type.HTTP : Proxy.Type.SOCKS,
                new InetSocketAddress(firewallServer, firewallPort));
        return new SocketFactory() {
            @Override
            public Socket createSocket(String host, int port) throws IOException {
                Socket s = new Socket(proxy);
                s.connect(InetSocketAddress.createUnresolved(host, port), timeout * 1000);
                return ssl == null ? s : ssl.createSocket(s, host, port, true);
            }

            @Override
            public Socket createSocket(String host, int port, InetAddress local, int localPort) throws IOException {
                return createSocket(host, port);
            }

            @Override
            public Socket createSocket(InetAddress host, int port) throws IOException {
                return createSocket(host.getHostAddress(), port);
            }

            @Override
            public Socket createSocket(InetAddress host, int port, InetAddress local, int localPort) throws IOException {
                return createSocket(host.getHostAddress(), port);
            }
        };
    }

    @Override
    public void bind() {
        LDAPConnectionOptions options = new LDAPConnectionOptions();
        options.setConnectTimeoutMillis(timeout * 1000);
        options.setResponseTimeoutMillis(timeout * 1000L);
        options.setFollowReferrals(false);
        close();
        try {
            conn = new LDAPConnection(socketFactory(), options);
            conn.connect(server, port);
            if (sslMode == 2) {
                LDAPResult tls = conn.processExtendedOperation(new StartTLSExtendedRequest(sslUtil().createSSLContext()));
                if (tls.getResultCode() != ResultCode.SUCCESS) throw new LDAPException(tls);
            }
        } catch (LDAPException e) {
            close();
            listener.onConnected(keep(e.toLDAPResult()), lastResultDescription);
            return;
        } catch (Exception e) {
            close();
            lastResultCode = ResultCode.CONNECT_ERROR_INT_VALUE;
            lastResultDescription = ExceptionUtil.getMessage(e);
            listener.onConnected(lastResultCode, lastResultDescription);
            return;
        }
        listener.onConnected(keep(new LDAPResult(0, ResultCode.SUCCESS)), "");
        BindRequest request;
        if (authMechanism == 2) {
            // GSS-SPNEGO: the token comes from SpnegoTokenGenerator; run() reads the server's answer
            StringBuffer gss = new StringBuffer();
            try {
                request = new GenericSASLBindRequest(bindDn, "GSS-SPNEGO", new ASN1OctetString(
                        SpnegoTokenGenerator.generateToken(null, null, null, null, "ldap", null, server, false, gss)));
            } catch (CodedException e) {
                LDAPResult r = new LDAPResult(0, ResultCode.LOCAL_ERROR, e.getMessage() + " " + gss.toString().trim(), null, (String[]) null, null);
                listener.onResult(0, "", keep(r), lastResultDescription);
                return;
            }
        } else if (StringUtil.isEmpty(bindDn)) {
            request = new SimpleBindRequest();
        } else {
            request = new SimpleBindRequest(bindDn, StringUtil.defaultString(password, ""));
        }
        run(request);
    }

    /** Sends an add, modify, delete, rename or bind and fires onResult with its outcome. */
    private void run(Object request) {
        LDAPResult r;
        try {
            if (conn == null) throw new LDAPException(ResultCode.SERVER_DOWN, "Not connected");
            if (request instanceof BindRequest) r = conn.bind((BindRequest) request);
            else if (request instanceof AddRequest) r = conn.add((AddRequest) request);
            else if (request instanceof ModifyRequest) r = conn.modify((ModifyRequest) request);
            else if (request instanceof DeleteRequest) r = conn.delete((DeleteRequest) request);
            else r = conn.modifyDN((ModifyDNRequest) request);
            if (r instanceof BindResult && ((BindResult) r).getServerSASLCredentials() != null) {
                SaslResultReader sasl = new SaslResultReader();
                sasl.parse(((BindResult) r).getServerSASLCredentials().getValue(), 0);
                int state = sasl.readStatusCode();
                if (state != 0 && r.getResultCode() == ResultCode.SUCCESS)
                    r = new LDAPResult(r.getMessageID(), ResultCode.LOCAL_ERROR, "GSS-SPNEGO bind not completed, state " + state, null, (String[]) null, null);
            }
        } catch (LDAPException e) {
            r = e.toLDAPResult();
        } catch (CodedException e) {
            r = new LDAPResult(0, ResultCode.LOCAL_ERROR, e.getMessage(), null, (String[]) null, null);
        }
        entryAttributes.clear();
        listener.onResult(r.getMessageID(), StringUtil.defaultString(r.getMatchedDN(), ""), keep(r), lastResultDescription);
    }

    private void close() {
        if (conn != null) conn.close();
        conn = null;
    }

    @Override
    public void unbind() {
        close();
        listener.onDisconnected(0, "");
    }

    @Override
    public boolean isConnected() {
        return conn != null && conn.isConnected();
    }

    @Override
    public void build() {
        List<Attribute> attrs = new ArrayList<Attribute>();
        for (Attr a : mergedAttributes()) attrs.add(new Attribute(a.name, a.values.toArray(new byte[0][])));
        run(new AddRequest(dn, attrs));
    }

    @Override
    public void modify() {
        List<Modification> mods = new ArrayList<Modification>();
        for (Attr a : mergedAttributes()) {
            ModificationType type = a.modOp == 1 ? ModificationType.DELETE : a.modOp == 2 ? ModificationType.REPLACE : ModificationType.ADD;
            mods.add(new Modification(type, a.name, a.values.toArray(new byte[0][])));
        }
        run(new ModifyRequest(dn, mods));
    }

    @Override
    public void delete() {
        run(new DeleteRequest(dn));
    }

    @Override
    public void modifyRdn(String newRdn, String newSuperior) {
        run(new ModifyDNRequest(dn, newRdn, true, newSuperior));
    }

    /**
     * Runs the search page by page: onSearchEntry for each entry (the entry readable through
     * getAttributeName/Value meanwhile), onReferral for each continuation reference, onSearchPage
     * after each page, whose stopNow ends the search, then onSearchComplete.
     */
    @Override
    public void setFilter(String filter) {
        count = 0;
        SearchResult result;
        ASN1OctetString cookie = null;
        boolean[] stopNow = {false};
        try {
            SearchRequest req = new SearchRequest(dn, scope == 0 ? SearchScope.BASE : scope == 1 ? SearchScope.ONE : SearchScope.SUB,
                    filter.trim().startsWith("(") ? filter : "(" + filter + ")",
                    attributes.isEmpty() ? new String[0] : attributes.toArray(new String[0]));
            req.setTimeLimitSeconds(timeLimit);
            req.setTypesOnly(!returnValues);
            List<SortKey> keys = new ArrayList<SortKey>();
            for (String s : sortAttributes.trim().split("\\s+")) {
                if (!s.isEmpty() && !s.equals("-")) keys.add(s.startsWith("-") ? new SortKey(s.substring(1), true) : new SortKey(s));
            }
            do {
                List<Control> controls = new ArrayList<Control>();
                if (!keys.isEmpty()) controls.add(new ServerSideSortRequestControl(false, keys.toArray(new SortKey[0])));
                if (pageSize > 0) controls.add(new SimplePagedResultsControl(pageSize, cookie, false));
                req.setControls(controls);
                if (conn == null) throw new LDAPException(ResultCode.SERVER_DOWN, "Not connected");
                try {
                    result = conn.search(req);
                } catch (LDAPSearchException e) {
                    result = e.getSearchResult();
                }
                for (SearchResultEntry entry : result.getSearchEntries()) {
                    names.clear();
                    fullNames.clear();
                    values.clear();
                    for (Attribute a : entry.getAttributes()) {
                        byte[][] vals = a.getValueByteArrays();
                        if (vals.length == 0) vals = new byte[][] {new byte[0]};
                        for (int i = 0; i < vals.length; i++) {
                            names.add(i == 0 ? a.getName() : "");
                            fullNames.add(a.getName());
                            values.add(vals[i]);
                        }
                    }
                    count++;
                    listener.onSearchEntry(result.getMessageID(), entry.getDN());
                }
                for (SearchResultReference ref : result.getSearchReferences()) {
                    for (String url : ref.getReferralURLs()) listener.onReferral(result.getMessageID(), url);
                }
                keep(result);
                SimplePagedResultsControl paged = pageSize > 0 ? SimplePagedResultsControl.get(result) : null;
                cookie = paged == null || paged.getCookie().getValueLength() == 0 ? null : paged.getCookie();
                listener.onSearchPage(result.getMessageID(), dn, lastResultCode, lastResultDescription, stopNow);
            } while (cookie != null && !stopNow[0] && lastResultCode == 0);
        } catch (LDAPException e) {
            result = new SearchResult(e.toLDAPResult());
            keep(result);
        }
        listener.onSearchComplete(result.getMessageID(), dn, lastResultCode, lastResultDescription);
    }
}
