package TorviNix;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.schema.Schema;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/**
 * The in-memory directory of stubs/ on a free loopback port, and requests for the LDAP ops against it.
 * A test class that extends it gets a directory (ds, url) for its tests, reloaded before each.
 */
abstract class TestDirectory {
    static final String ADMIN = "cn=admin,dc=example,dc=com";
    static InMemoryDirectoryServer ds;
    static String url;

    @BeforeAll
    static void startDirectory() throws Exception {
        ds = start();
        url = url(ds);
    }

    @AfterAll
    static void stopDirectory() {
        // Passing true also closes client connections that are still open, so no test's connection
        // outlives the class.
        ds.shutDown(true);
    }

    @BeforeEach
    void reloadDirectory() throws Exception {
        // Reloaded before each test so that changes made by one test never reach the next, and
        // test order does not matter.
        load(ds);
    }

    /** The provider's connection string for server, bound as the admin. */
    static String url(InMemoryDirectoryServer server) {
        return "ldap:Server=127.0.0.1;Port=" + server.getListenPort() + ";User=" + ADMIN
                + ";Password=secret;BaseDN=dc=example,dc=com;DNAttributeFilter=entryDN";
    }

    static InMemoryDirectoryServer start(InMemoryOperationInterceptor... interceptors) throws Exception {
        // Port 0 lets the system pick a free port. url() reads the bound port back, so it only
        // works after startListening.
        return start(new InMemoryListenerConfig[] {InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null)},
                interceptors);
    }

    static InMemoryDirectoryServer start(InMemoryListenerConfig[] listeners, InMemoryOperationInterceptor... interceptors) throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        for (InMemoryOperationInterceptor i : interceptors) config.addInMemoryOperationInterceptor(i);
        config.addAdditionalBindCredentials(ADMIN, "secret");
        // The path is relative, so tests must run with the project root as working directory.
        config.setSchema(Schema.mergeSchemas(Schema.getDefaultStandardSchema(), Schema.getSchema(new File("stubs/schema.ldif"))));
        config.setListenerConfigs(listeners);
        InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
        // Data is imported before listening starts, so no client ever sees an empty directory.
        load(server);
        server.startListening();
        return server;
    }

    static void load(InMemoryDirectoryServer server) throws Exception {
        // Passing true clears all existing entries first, so each load gives the same data.
        server.importFromLDIF(true, new File("stubs/sample.ldif"));
    }

    /** A connection object with the given properties (name/value pairs) that answers other calls with empty values. */
    static ProviderConnection connection(String... properties) {
        return (ProviderConnection) Proxy.newProxyInstance(TestDirectory.class.getClassLoader(), new Class<?>[] {ProviderConnection.class}, (p, m, a) -> {
            // Names match the call's first argument, ignoring case. Calls with no arguments never
            // match. Properties must come in pairs: a matching name with no value after it throws
            // ArrayIndexOutOfBoundsException.
            for (int i = 0; a != null && i < properties.length; i += 2) if (properties[i].equalsIgnoreCase("" + a[0])) return properties[i + 1];
            // Boolean methods get FALSE, not null, because a proxy that returns null for a
            // primitive return type throws NullPointerException.
            return m.getReturnType() == boolean.class ? Boolean.FALSE : m.getName().equals("getConnectionKey") ? "test" : null;
        });
    }

    /** A request bound as the admin to port, with further input as name/value pairs ("x#" appends). */
    static LdapRequest request(int port, String... input) {
        LdapRequest r = new LdapRequest();
        r.setAttribute("connection", connection());
        r.setParam("server", "127.0.0.1");
        r.setParam("port", "" + port);
        r.setParam("authdn", ADMIN);
        r.setParam("password", "secret");
        r.setParam("version", "3");
        // Input must come in pairs; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < input.length; i += 2) r.setParam(input[i], input[i + 1]);
        return r;
    }
}
