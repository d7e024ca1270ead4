/*
 * Exercises the connection manager returned by PoolManager.getInstance. With UseConnectionPooling
 * set, a released pooled connection is handed out again for the same connection string; without
 * it, each call gets a connection of its own. Pool membership is read through getPool and closed
 * state through isClosed, and every test ends by closing all pools.
 */
package TorviNix;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Hashtable;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PoolingTest {
    @AfterEach
    void closePools() throws Exception {
        // Pools outlive a single test, so they are closed after each one to keep a pooled
        // connection from leaking into the next test.
        PoolManager.getInstance().closeAll();
    }

    @Test
    void sameStringComesFromOnePoolAndAClosedOneGoesBack() throws Exception {
        Hashtable<String, String> props = new Hashtable<String, String>();
        props.put("UseConnectionPooling", "true");
        String url = "Server=127.0.0.1;Port=1;PoolMaxSize=1";
        PoolManager pm = PoolManager.getInstance();
        DirectConnection a = (DirectConnection) pm.getConnection("ldap", url, props);
        assertNotNull(a.getPool());
        // Releasing a pooled connection puts it back open, so the next request with the same
        // string receives the very same object.
        pm.releaseConnection(a);
        DirectConnection b = (DirectConnection) pm.getConnection("ldap", url, props);
        assertSame(a, b);
        assertFalse(b.isClosed());
        // the pool of one is exhausted now: the next caller gets a direct connection
        DirectConnection c = (DirectConnection) pm.getConnection("ldap", url, props);
        assertNull(c.getPool());
        pm.releaseConnection(c);
        assertTrue(c.isClosed());
    }

    @Test
    void withoutPoolingEveryCallOpensItsOwnConnection() throws Exception {
        PoolManager pm = PoolManager.getInstance();
        MetadataConnection a = pm.getConnection("ldap", "ldap:Server=127.0.0.1;Port=1");
        MetadataConnection b = pm.getConnection("ldap", "ldap:Server=127.0.0.1;Port=1");
        assertNotSame(a, b);
        // Port is set in the string but read back as PORT, so property names ignore case; Scope is
        // not given and takes its default.
        assertEquals("1", a.getProperty("PORT"));
        assertEquals("WHOLESUBTREE", a.getProperty("Scope"));
    }

    @Test
    void aMissingServerIsRefused() {
        LdapException e = assertThrows(LdapException.class, () -> PoolManager.getInstance().getConnection("ldap", "Port=389"));
        assertTrue(e.getMessage().contains("server"), e.getMessage());
    }
}
