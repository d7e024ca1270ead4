package TorviNix;

import static org.junit.jupiter.api.Assertions.*;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class DynamicMetadataTest {
    @Test
    void columnsOfAnObjectClassFromTheSubschema() throws Exception {
        InMemoryDirectoryServer server = TestDirectory.start();
        try {
            String[] settings = {"server", "127.0.0.1", "port", "" + server.getListenPort(), "user", TestDirectory.ADMIN, "password", "secret", "authMechanism", "SIMPLE"};
            Connection3 con = (Connection3) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Connection3.class}, (p, m, a) -> {
                if (m.getName().equals("listTables")) return new TableInfo[] {new TableInfo(null, null, "person", "TABLE")};
                for (int i = 0; a != null && i < settings.length; i += 2) if (settings[i].equals(a[0])) return settings[i + 1];
                return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
            });
            LdapRequest r = new LdapRequest();
            r.setAttribute("connection", con);
            r.setParam("tableName", "person");
            new LdapDynamicMetadata().execute(r);
            List<String> columns = new ArrayList<String>();
            for (Properties2 row : r.getRows()) columns.add(row.get("ColumnName"));
            assertEquals(List.of("id", "DN", "RDN", "BaseDN"), columns.subList(0, 4));
            assertTrue(columns.containsAll(List.of("sn", "cn", "objectClass", "telephoneNumber", "description", "seeAlso")), columns.toString());
        } finally {
            server.shutDown(true);
        }
    }
}
