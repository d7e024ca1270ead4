/*
 * Runs the LDAP search, add and modify operations against in-memory directory servers set up
 * through TestDirectory. A shared server starts once per class and is reloaded before each test,
 * because add and modify change its entries. The range and SSL tests start their own servers and
 * shut them down in finally blocks. Each operation reads its settings from an LdapRequest built
 * from name and value pairs and leaves its result rows on that request. Several tests also check
 * that a failing operation still closes its connection.
 */
package TorviNix;

import static org.junit.jupiter.api.Assertions.*;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.SelfSignedCertificateGenerator;
import com.unboundid.util.ObjectPair;
import com.unboundid.util.ssl.KeyStoreKeyManager;
import com.unboundid.util.ssl.SSLUtil;
import com.unboundid.util.ssl.TrustAllTrustManager;
import java.io.File;
import java.net.InetAddress;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSearchEntry;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSearchRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.SearchRequest;
import java.util.Arrays;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LdapOpsTest {
    /**
     * Shared by every test in the class; started in start and shut down in stop.
     */
    static InMemoryDirectoryServer server;
    static int port;
    static final String PEOPLE = "ou=People,dc=example,dc=com";

    @BeforeAll
    static void start() throws Exception {
        server = TestDirectory.start();
        port = server.getListenPort();
    }

    @AfterAll
    static void stop() {
        server.shutDown(true);
    }

    @BeforeEach
    void reload() throws Exception {
        // Restores the test entries so that changes made by addEntry or modifyEntry do not reach
        // later tests.
        TestDirectory.load(server);
    }

    /**
     * Input is alternating names and values passed to TestDirectory.request. The rows are read
     * back from the same request after execute returns.
     */
    private static List<PropertyBag> run(OperationInterface op, String... input) throws LdapException {
        LdapRequest r = TestDirectory.request(port, input);
        op.execute(r);
        return r.getRows();
    }

    /**
     * Keeps one item per row, null where the row lacks the attribute, so list order follows row
     * order.
     */
    private static List<String> values(List<PropertyBag> rows, String name) {
        List<String> out = new ArrayList<String>();
        for (PropertyBag row : rows) out.add(row.get(name));
        return out;
    }

    @Test
    void searchPagesSortsAndFilters() throws LdapException {
        // A page size of 2 over three users makes the search fetch a second page. "-sn" sorts
        // descending by surname, so Clark comes first.
        List<PropertyBag> rows = run(new LdapSearch(), "dn", "dc=example,dc=com", "scope", "WHOLESUBTREE",
                "filter", "(objectClass=user)", "pagesize", "2", "sortAttributes", "-sn");
        assertEquals(List.of("Clark", "Brown", "Adams"), values(rows, "sn"));
        assertEquals("cn=Carol Clark," + PEOPLE, rows.get(0).get("dn"));
    }

    @Test
    void scopeAndSizeLimit() throws LdapException {
        assertEquals(2, run(new LdapSearch(), "dn", "dc=example,dc=com", "scope", "SINGLELEVEL").size());
        // The filter has no parentheses. sizeLimit 2 stops the result at two rows even though more
        // users exist and each page holds only one.
        assertEquals(2, run(new LdapSearch(), "dn", PEOPLE, "scope", "WHOLESUBTREE", "filter", "objectClass=user",
                "pagesize", "1", "sizeLimit", "2").size());
    }

    @Test
    void searchErrorsReachTheCaller() {
        // The base DN does not exist, so the server answers with LDAP result code 32,
        // noSuchObject, which the message carries.
        LdapException e = assertThrows(LdapException.class, () -> run(new LdapSearch(), "dn", "ou=Nowhere,dc=example,dc=com", "scope", "BASEOBJECT"));
        assertTrue(e.getMessage().contains("32"), e.getMessage());
        // The unclosed filter is rejected with result code 87, filterError.
        e = assertThrows(LdapException.class, () -> run(new LdapSearch(), "dn", PEOPLE, "scope", "BASEOBJECT", "filter", "(cn=x"));
        assertTrue(e.getMessage().startsWith("Status of last server result: 87"), e.getMessage());
        // an error after the bind still unbinds
        LdapSearch search = new LdapSearch();
        // A second pushDataFormat# entry with only one column name makes the search fail after
        // binding.
        assertThrows(LdapException.class, () -> run(search, "dn", PEOPLE, "pushDataFormat#", "HASH", "pushDataFormat#", "HASH", "pushDataFormatCol#", "cn"));
        assertFalse(search.connection.isConnected());
    }

    @Test
    void addEntry() throws LdapException {
        String dn = "cn=Dan Dale," + PEOPLE;
        // Each attribute is given as a group of attrType#, attrValue#, pushDataFormat# and
        // attrEncoding#. DELIMITED splits the objectClass value at semicolons into four values,
        // and BASE64 decodes logonHours to bytes.
        List<PropertyBag> rows = run(new LdapAddEntryHandler(), "dn", dn,
                "attrType#", "objectClass", "attrValue#", "top;person;organizationalPerson;user", "pushDataFormat#", "DELIMITED", "attrEncoding#", "UTF8",
                "attrType#", "cn", "attrValue#", "Dan Dale", "pushDataFormat#", "", "attrEncoding#", "UTF8",
                "attrType#", "sn", "attrValue#", "Dale", "pushDataFormat#", "", "attrEncoding#", "UTF8",
                "attrType#", "logonHours", "attrValue#", "AQI=", "pushDataFormat#", "", "attrEncoding#", "BASE64");
        assertEquals(1, rows.size());
        assertEquals("1", rows.get(0).get("@affectedrows"));
        // Asking for BASE64 on logonHours encodes its bytes again, so the value read back can be
        // compared with the text that was sent.
        PropertyBag found = run(new LdapSearch(), "dn", dn, "scope", "BASEOBJECT", "encodingCol#", "logonHours", "encodingType#", "BASE64").get(0);
        assertEquals(4, found.getCount("objectClass"));
        assertEquals("AQI=", found.get("logonHours"));
        LdapException e = assertThrows(LdapException.class, () -> run(new LdapAddEntryHandler(), "dn", dn,
                "attrType#", "objectClass", "attrValue#", "person", "attrType#", "cn", "attrValue#", "Dan Dale", "attrType#", "sn", "attrValue#", "D"));
        // The entry already exists, so the second add fails with result code 68,
        // entryAlreadyExists.
        assertTrue(e.getMessage().startsWith("LDAP Code: 68"), e.getMessage());
        LdapAddEntryHandler add = new LdapAddEntryHandler();
        // "A" is not valid Base64, so decoding throws IllegalArgumentException without wrapping
        // it, yet the connection must still be closed.
        assertThrows(IllegalArgumentException.class, () -> run(add, "dn", "cn=Eve," + PEOPLE, "attrType#", "logonHours", "attrValue#", "A", "attrEncoding#", "BASE64"));
        assertFalse(add.connection.isConnected());
    }

    @Test
    void modifyEntry() throws LdapException {
        String dn = "cn=Alice Adams," + PEOPLE;
        // A DELETE with a null value removes every value of description. The item with an empty
        // attrType adds its value to the attribute before it, telephoneNumber.
        List<PropertyBag> rows = run(new LdapModifyOperation(), "dn", dn,
                "attrModOp#", "REPLACE", "attrType#", "mail", "attrValue#", "a@example.org", "attrEncoding#", "UTF8",
                "attrModOp#", "DELETE", "attrType#", "description", "attrValue#", null, "attrEncoding#", "UTF8",
                "attrModOp#", "REPLACE", "attrType#", "telephoneNumber", "attrValue#", "1", "attrEncoding#", "UTF8",
                "attrModOp#", "REPLACE", "attrType#", "", "attrValue#", "2", "attrEncoding#", "UTF8",
                "attrModOp#", "REPLACE", "attrType#", "logonHours", "attrValue#", "/w==", "attrEncoding#", "BASE64");
        assertEquals("1", rows.get(0).get("@affectedrows"));
        assertEquals(1, rows.size());
        PropertyBag found = run(new LdapSearch(), "dn", dn, "scope", "BASEOBJECT", "encodingCol#", "logonHours", "encodingType#", "BASE64").get(0);
        assertEquals("a@example.org", found.get("mail"));
        assertNull(found.get("description"));
        assertEquals("/w==", found.get("logonHours"));
        // Values after the first are read with a suffix, so the second telephone number is
        // telephoneNumber#2.
        assertEquals("2", found.get("telephoneNumber#2"));
        // With no DN and no attributes the request is an empty update, and ZEROROWSAFFECTED turns
        // it into one row that reports 0.
        assertEquals("0", run(new LdapModifyOperation(), "EmptyUpdateBehavior", "ZEROROWSAFFECTED").get(0).get("@affectedrows"));
        LdapModifyOperation modify = new LdapModifyOperation();
        assertThrows(IllegalArgumentException.class, () -> run(modify, "dn", dn, "attrModOp#", "REPLACE", "attrType#", "logonHours", "attrValue#", "A", "attrEncoding#", "BASE64"));
        assertFalse(modify.connection.isConnected());
    }

    @Test
    void unreachablePort() throws Exception {
        int closed;
        // Port 0 lets the system pick a free port. Closing the socket at once leaves nothing
        // listening there, so the connection is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        LdapRequest r = TestDirectory.request(closed, "dn", PEOPLE);
        LdapException e = assertThrows(LdapException.class, () -> new LdapSearch().execute(r));
        assertTrue(e.getMessage().contains("Connection refused"), e.getMessage());
    }

    /** Hands out member values two at a time as Active Directory does ("member;range=0-1"). */
    static class Ranges extends InMemoryOperationInterceptor {
        /**
         * Start of the range asked for by the latest request. processSearchEntry uses it for the
         * entry that request returns, so requests must come one at a time.
         */
        int start;

        /**
         * Reads the start from a "member;range=N-" attribute, whose first 13 characters come
         * before N; for example, "member;range=2-*" gives 2. For a later range the attribute list
         * is set to plain member, because the in-memory server stores no ranged names.
         */
        @Override
        public void processSearchRequest(InMemoryInterceptedSearchRequest r) throws LDAPException {
            SearchRequest req = r.getRequest().duplicate();
            start = 0;
            for (String a : req.getAttributeList()) if (a.startsWith("member;range=")) start = Integer.parseInt(a.substring(13, a.indexOf('-')));
            if (start > 0) req.setAttributes("member");
            r.setRequest(req);
        }

        @Override
        public void processSearchEntry(InMemoryInterceptedSearchEntry e) {
            String[] v = e.getSearchEntry().getAttributeValues("member");
            if (v == null) return;
            Entry copy = e.getSearchEntry().duplicate();
            copy.removeAttribute("member");
            int end = Math.min(start + 2, v.length);
            copy.addAttribute(new Attribute("member;range=" + start + "-" + (end == v.length ? "*" : "" + (end - 1)), Arrays.copyOfRange(v, start, end)));
            e.setSearchEntry(copy);
        }
    }

    @Test
    void rangedAttributesAreFetchedToTheEnd() throws Exception {
        InMemoryDirectoryServer ad = TestDirectory.start(new Ranges());
        try {
            LdapRequest r = TestDirectory.request(ad.getListenPort(), "dn", "ou=Groups,dc=example,dc=com", "scope", "WHOLESUBTREE", "filter", "(cn=Staff)");
            new LdapSearch().execute(r);
            // The search must keep asking for the next range until the star appears, collecting
            // all three members in order.
            assertEquals(3, r.getRows().get(0).getCount("member"));
            assertEquals("cn=Carol Clark," + PEOPLE, r.getRows().get(0).getIndexed("member", 2));
        } finally {
            ad.shutDown(true);
        }
    }

    @Test
    void implicitAndExplicitSsl() throws Exception {
        ObjectPair<File, char[]> keys = SelfSignedCertificateGenerator.generateTemporarySelfSignedCertificate("test", "JKS");
        SSLUtil tls = new SSLUtil(new KeyStoreKeyManager(keys.getFirst(), keys.getSecond(), "JKS", null), new TrustAllTrustManager());
        InetAddress lo = InetAddress.getLoopbackAddress();
        // The ldaps listener wraps accepted sockets in TLS from the start, while the starttls
        // listener is plain and upgrades through StartTLS. These match sslmode IMPLICIT and
        // EXPLICIT.
        InMemoryDirectoryServer ssl = TestDirectory.start(new InMemoryListenerConfig[] {
                InMemoryListenerConfig.createLDAPSConfig("ldaps", lo, 0, tls.createSSLServerSocketFactory(), null),
                InMemoryListenerConfig.createLDAPConfig("starttls", lo, 0, tls.createSSLSocketFactory())});
        try {
            for (String[] mode : new String[][] {{"ldaps", "IMPLICIT"}, {"starttls", "EXPLICIT"}}) {
                LdapRequest r = TestDirectory.request(ssl.getListenPort(mode[0]), "dn", PEOPLE, "scope", "SINGLELEVEL", "sslmode", mode[1]);
                // SSLServerCert set to "*" lets the connection accept the self-signed certificate.
                r.setAttribute("connection", TestDirectory.connection("SSLServerCert", "*"));
                new LdapSearch().execute(r);
                assertEquals(3, r.getRows().size());
            }
            // without SSLServerCert the self-signed certificate is not trusted
            LdapRequest r = TestDirectory.request(ssl.getListenPort("ldaps"), "dn", PEOPLE, "sslmode", "IMPLICIT");
            assertThrows(LdapException.class, () -> new LdapSearch().execute(r));
        } finally {
            ssl.shutDown(true);
        }
    }
}
