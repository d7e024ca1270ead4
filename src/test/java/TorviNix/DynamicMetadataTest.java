package TorviNix;

import static org.junit.jupiter.api.Assertions.*;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Schema=Dynamic through SQL: tables and columns from the in-memory directory's schema. */
class DynamicMetadataTest {
    static InMemoryDirectoryServer ds;
    static String url;

    @BeforeAll
    static void start() throws Exception {
        ds = TestDirectory.start();
        url = "ldap:Server=127.0.0.1;Port=" + ds.getListenPort() + ";User=" + TestDirectory.ADMIN
                + ";Password=secret;BaseDN=dc=example,dc=com;DNAttributeFilter=entryDN;Schema=Dynamic";
    }

    @AfterAll
    static void stop() {
        ds.shutDown(true);
    }

    static List<List<Object>> rows(String sql) throws Exception {
        return ProviderTest.list(ProviderTest.run(url, sql));
    }

    @Test
    void tablesAreTheObjectClasses() throws Exception {
        List<List<Object>> tables = rows("SELECT TableName, TableType FROM sys_tables");
        assertTrue(tables.containsAll(List.of(List.of("person", "TABLE"), List.of("organizationalPerson", "TABLE"), List.of("top", "VIEW"))),
                tables.toString());
    }

    @Test
    void columnsOfAClassAndItsSuperiors() throws Exception {
        List<String> columns = new ArrayList<String>();
        for (List<Object> r : rows("SELECT ColumnName, IsReadOnly FROM sys_tablecolumns WHERE TableName = 'organizationalPerson'")) {
            columns.add((String) r.get(0));
            if (r.get(0).equals("sn")) assertEquals("false", r.get(1));
        }
        assertEquals(List.of("id", "DN", "RDN", "BaseDN"), columns.subList(0, 4));
        assertTrue(columns.containsAll(List.of("sn", "cn", "objectClass", "telephoneNumber", "title", "seeAlso")), columns.toString());
    }

    @Test
    void selectFromAClassTable() throws Exception {
        assertEquals(List.of(List.of("Alice Adams", "Adams")), rows("SELECT cn, sn FROM person WHERE sn = 'Adams'"));
        Exception e = assertThrows(LdapException.class, () -> rows("SELECT * FROM noSuchClass"));
        assertTrue(e.getMessage().contains("does not exist"), e.getMessage());
    }
}
