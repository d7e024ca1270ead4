/*
 * Checks that a NEGOTIATE bind with no Kerberos setup fails inside GSS. The LdapException thrown
 * by the search must carry both its own message and the GSS error.
 */
package TorviNix;

import static org.junit.jupiter.api.Assertions.*;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import org.junit.jupiter.api.Test;

class NegotiateBindTest {
    @Test
    void negotiateWithoutRealmReportsTheGssError() throws Exception {
        InMemoryDirectoryServer server = TestDirectory.start();
        try {
            LdapRequest r = TestDirectory.request(server.getListenPort(), "authmechanism", "NEGOTIATE", "dn", "dc=example,dc=com");
            LdapException e = assertThrows(LdapException.class, () -> new LdapSearch().execute(r));
            assertTrue(e.getMessage().contains("Cannot get SPNEGO/Kerberos authentication token."), e.getMessage());
            assertTrue(e.getMessage().contains("GSS error"), e.getMessage());
        } finally {
            server.shutDown(true);
        }
    }
}
