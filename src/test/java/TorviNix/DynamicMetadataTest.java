/*
 * Runs SQL through the provider with Schema=Dynamic against the in-memory directory from
 * TestDirectory, where sys_tables lists object classes and sys_tablecolumns lists a class's
 * attributes together with those of its superiors. A nested interceptor adds schemaNamingContext
 * to the root entry and extra object classes to the subschema entry. It also answers searches
 * under that context with one entry per attribute, carrying systemOnly or searchFlags. The last
 * test starts its own server with that interceptor and checks the read-only and hidden columns it
 * yields, and the errors for a missing superior and a refused schema search.
 */
package TorviNix;

import static org.junit.jupiter.api.Assertions.*;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSearchEntry;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSearchRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.LDAPException;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** Schema=Dynamic through SQL: tables and columns from the in-memory directory's schema. */
class DynamicMetadataTest extends TestDirectory {
    static List<List<Object>> rows(String sql) throws Exception {
        // Runs the query on the shared directory's url with Schema=Dynamic and turns the result
        // into a list of rows.
        return ProviderTest.list(ProviderTest.run(url + ";Schema=Dynamic", sql));
    }

    @Test
    void tablesAreTheObjectClasses() throws Exception {
        List<List<Object>> tables = rows("SELECT TableName, TableType FROM sys_tables");
        // top is listed as VIEW, while person and organizationalPerson are TABLE.
        assertTrue(tables.containsAll(List.of(List.of("person", "TABLE"), List.of("organizationalPerson", "TABLE"), List.of("top", "VIEW"))),
                tables.toString());
        // the op lists every class: WHERE is applied to its rows
        assertEquals(List.of(List.of("person")), rows("SELECT TableName FROM sys_tables WHERE TableName = 'person'"));
        // an attribute type's definition, as the subschema writes it with SYNTAX
        assertEquals("cn", AttributeTypeDefinition.parseDefinition("( 2.5.4.3 NAME 'cn' SUP name SYNTAX 1.3.6.1.4.1.1466.115.121.1.15 )").getName());
    }

    @Test
    void columnsOfAClassAndItsSuperiors() throws Exception {
        List<String> columns = new ArrayList<String>();
        // sn on organizationalPerson is writable, and IsReadOnly reports that as the string false.
        for (List<Object> r : rows("SELECT ColumnName, IsReadOnly FROM sys_tablecolumns WHERE TableName = 'organizationalPerson'")) {
            columns.add((String) r.get(0));
            if (r.get(0).equals("sn")) assertEquals("false", r.get(1));
        }
        // The four fixed columns id, DN, RDN and BaseDN come first; cn and sn come from superior
        // person and objectClass from top.
        assertEquals(List.of("id", "DN", "RDN", "BaseDN"), columns.subList(0, 4));
        assertTrue(columns.containsAll(List.of("sn", "cn", "objectClass", "telephoneNumber", "title", "seeAlso")), columns.toString());
    }

    @Test
    void selectFromAClassTable() throws Exception {
        assertEquals(List.of(List.of("Alice Adams", "Adams")), rows("SELECT cn, sn FROM person WHERE sn = 'Adams'"));
        // A class that is not in the schema raises LdapException saying it does not exist.
        Exception e = assertThrows(LdapException.class, () -> rows("SELECT * FROM noSuchClass"));
        assertTrue(e.getMessage().contains("does not exist"), e.getMessage());
    }

    /** Active Directory's side: schemaNamingContext in the root DSE and attributeSchema entries under it. */
    static class ActiveDirectory extends InMemoryOperationInterceptor {
        /**
         * Base DN of the schema naming context that the interceptor advertises and answers under.
         */
        static final String SCHEMA = "cn=Schema,cn=Configuration,dc=example,dc=com";
        /**
         * When set, any search under SCHEMA fails with insufficient access rights.
         */
        boolean refuse;

        @Override
        public void processSearchEntry(InMemoryInterceptedSearchEntry e) {
            // The entry is copied before it is changed and is set back only for the root and
            // subschema entries; all others pass through unchanged.
            Entry entry = e.getSearchEntry().duplicate();
            // The root DSE has the empty DN, and it gains schemaNamingContext.
            if (entry.getDN().isEmpty()) entry.addAttribute("schemaNamingContext", SCHEMA);
            // a class named by a list of one name, and a class whose superior is missing
            else if (entry.getDN().equalsIgnoreCase("cn=schema")) entry.addAttribute("objectClasses",
                    "( 1.3.6.1.4.1.32473.9.1 NAME ( 'single' ) SUP person STRUCTURAL )", "( 1.3.6.1.4.1.32473.9.2 NAME 'orphan' SUP noSuchClass STRUCTURAL )");
            else return;
            e.setSearchEntry(entry);
        }

        @Override
        public void processSearchRequest(InMemoryInterceptedSearchRequest r) throws LDAPException {
            // Searches with any other base run normally; only the schema naming context is
            // answered here.
            if (!r.getRequest().getBaseDN().equalsIgnoreCase(SCHEMA)) return;
            if (refuse) throw new LDAPException(com.unboundid.ldap.sdk.ResultCode.INSUFFICIENT_ACCESS_RIGHTS);
            // Three entries answer the search: sn with no flags, cn marked systemOnly, and
            // description with searchFlags 2048, which the provider then hides.
            r.sendSearchEntry(new Entry("cn=Surname," + SCHEMA, new com.unboundid.ldap.sdk.Attribute("ldapDisplayName", "sn")));
            r.sendSearchEntry(new Entry("cn=Common-Name," + SCHEMA, new com.unboundid.ldap.sdk.Attribute("ldapDisplayName", "cn"),
                    new com.unboundid.ldap.sdk.Attribute("systemOnly", "TRUE")));
            r.sendSearchEntry(new Entry("cn=Description," + SCHEMA, new com.unboundid.ldap.sdk.Attribute("ldapDisplayName", "description"),
                    new com.unboundid.ldap.sdk.Attribute("searchFlags", "2048")));
        }
    }

    @Test
    void activeDirectoryFlagsFromTheSchemaNamingContext() throws Exception {
        ActiveDirectory directory = new ActiveDirectory();
        // A separate server is used, so the interceptor does not touch the shared directory.
        InMemoryDirectoryServer ad = TestDirectory.start(directory);
        try {
            // The Configuration and Schema entries make the context named by SCHEMA exist; add
            // takes LDIF lines.
            ad.add("dn: cn=Configuration,dc=example,dc=com", "objectClass: applicationProcess", "cn: Configuration");
            ad.add("dn: " + ActiveDirectory.SCHEMA, "objectClass: applicationProcess", "cn: Schema");
            String adUrl = url(ad) + ";Schema=Dynamic";
            List<List<Object>> columns = ProviderTest.list(ProviderTest.run(adUrl,
                    "SELECT ColumnName, IsReadOnly FROM sys_tablecolumns WHERE TableName = 'person'"));
            // The four fixed columns still come first.
            assertEquals(List.of("id", "DN", "RDN", "BaseDN"), columns.subList(0, 4).stream().map(c -> c.get(0)).toList());
            // description is hidden, seeAlso and the others have no attributeSchema entry
            assertEquals(List.of(List.of("cn", "true"), List.of("sn", "false")),
                    columns.subList(4, columns.size()).stream().sorted((x, y) -> x.get(0).toString().compareTo(y.get(0).toString())).toList());
            // single is named by a list of one name and takes cn and sn from its superior person.
            List<List<Object>> single = ProviderTest.list(ProviderTest.run(adUrl, "SELECT ColumnName FROM sys_tablecolumns WHERE TableName = 'single'"));
            assertTrue(single.containsAll(List.of(List.of("cn"), List.of("sn"))), single.toString());
            // a missing superior, or a refused search of the schema naming context, is an error
            Exception e = assertThrows(LdapException.class, () -> ProviderTest.run(adUrl, "SELECT ColumnName FROM sys_tablecolumns WHERE TableName = 'orphan'"));
            assertTrue(e.getMessage().contains("noSuchClass"), e.getMessage());
            // refuse is set only after the earlier queries, so the failure shows the schema is
            // searched again for each query.
            directory.refuse = true;
            e = assertThrows(LdapException.class, () -> ProviderTest.run(adUrl, "SELECT ColumnName FROM sys_tablecolumns WHERE TableName = 'person'"));
            assertTrue(e.getMessage().contains("schema naming context"), e.getMessage());
        } finally {
            // shutDown(true) also closes any client connections still open.
            ad.shutDown(true);
        }
    }
}
