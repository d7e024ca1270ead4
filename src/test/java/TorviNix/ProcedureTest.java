/*
 * Runs the directory's stored procedures as EXEC statements, and the sys_ tables as SELECTs,
 * through the same connection path as ProviderTest. Each test then checks the effect directly on
 * the in-memory server ds. The exec helper passes name and value pairs as parameters and flattens
 * the result into lists of strings.
 */
package TorviNix;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

/** The stored procedures through SQL against the in-memory directory. */
class ProcedureTest extends TestDirectory {
    static final String PEOPLE = "ou=People,dc=example,dc=com";
    static final String STAFF = "cn=Staff,ou=Groups,dc=example,dc=com";

    static List<List<Object>> exec(String sql, String... params) throws Exception {
        // Runs against the shared url, which names TestDirectory.ADMIN and the password secret, as
        // the replacements in changeAndResetPassword show.
        return ProviderTest.list(ProviderTest.run(url, sql, params));
    }

    @Test
    void addAndRemoveGroupMembers() throws Exception {
        // Every member value is removed first, so the later assertions see exactly the members
        // this test adds, in the order it gives them.
        ds.modify(STAFF, new com.unboundid.ldap.sdk.Modification(com.unboundid.ldap.sdk.ModificationType.DELETE, "member"));
        String dave = "cn=Dave Dale," + PEOPLE;
        // UserDNs is a semicolon-separated list here but an XML document of Row and DN elements in
        // the remove call below. The add procedure answers with a single row holding True.
        assertEquals(List.of(List.of("True")), exec("EXEC AddMembersToGroup @GroupId = @g, @UserDNs = @u",
                "@g", "1|" + STAFF, "@u", "cn=Alice Adams," + PEOPLE + ";" + dave));
        assertEquals(List.of("cn=Alice Adams," + PEOPLE, dave), List.of(ds.getEntry(STAFF).getAttributeValues("member")));
        exec("EXEC RemoveMembersFromGroup @GroupId = @g, @UserDNs = @u", "@g", "1|" + STAFF, "@u", "<UserDNs><Row><DN>" + dave + "</DN></Row></UserDNs>");
        assertEquals(List.of("cn=Alice Adams," + PEOPLE), List.of(ds.getEntry(STAFF).getAttributeValues("member")));
    }

    @Test
    void moveToDn() throws Exception {
        exec("EXEC MoveToDN @DN = @dn, @NewParentDN = 'ou=Groups,dc=example,dc=com'", "@dn", "cn=Carol Clark," + PEOPLE);
        assertNotNull(ds.getEntry("cn=Carol Clark,ou=Groups,dc=example,dc=com"));
        assertNull(ds.getEntry("cn=Carol Clark," + PEOPLE));
    }

    @Test
    void getAttributes() throws Exception {
        List<List<Object>> rows = exec("EXEC GetAttributes @DN = @dn", "@dn", "cn=Alice Adams," + PEOPLE);
        assertTrue(rows.contains(List.of("telephoneNumber", "555-0102")), rows.toString());
        assertTrue(rows.contains(List.of("sn", "Adams")), rows.toString());
    }

    @Test
    void changeAndResetPassword() throws Exception {
        String bob = "cn=Bob Brown," + PEOPLE;
        // Builds a connection string bound as Bob with his own password, so ChangePassword acts on
        // the user who is bound rather than on a named one.
        String asBob = url.replace(TestDirectory.ADMIN, bob).replace("Password=secret", "Password=bobpw");
        ProviderTest.run(asBob, "EXEC ChangePassword @NewPassword = 'bob2', @PasswordAttribute = 'userPassword'");
        // A bind result code of 0 is LDAP success, so the new password is in effect.
        assertEquals(0, ds.bind(bob, "bob2").getResultCode().intValue());
        exec("EXEC ResetPassword @AdminUser = @a, @AdminPassword = 'secret', @User = @u, @NewPassword = 'bob3', @PasswordAttribute = 'userPassword'",
                "@a", TestDirectory.ADMIN, "@u", bob);
        assertEquals(0, ds.bind(bob, "bob3").getResultCode().intValue());
        // The other values are placeholders; the test expects the error to name the absent
        // NewPassword parameter.
        Exception e = assertThrows(LdapException.class, () -> exec("EXEC ResetPassword @AdminUser = 'x', @AdminPassword = 'y', @User = 'z'"));
        assertTrue(e.getMessage().contains("NewPassword"), e.getMessage());
    }

    @Test
    void systemTables() throws Exception {
        List<List<Object>> tables = exec("SELECT TableName, TableType FROM sys_tables");
        assertTrue(tables.containsAll(List.of(List.of("Group", "TABLE"), List.of("User", "TABLE"), List.of("Person", "TABLE"))), tables.toString());
        List<List<Object>> columns = exec("SELECT ColumnName, IsKey, IsReadOnly FROM sys_tablecolumns WHERE TableName = 'Group'");
        // Columns come back in table order, and the flags arrive as the strings true and false
        // because list turns every value into text.
        assertEquals(List.of("Id", "true", "true"), columns.get(0));
        assertTrue(columns.contains(List.of("Member", "false", "false")), columns.toString());
        assertEquals(List.of(List.of("Id", "Group")), exec("SELECT ColumnName, TableName FROM Sys_Indexes WHERE TableName = 'Group'"));
        // Clearing the metadata cache is expected to finish without error, while license
        // activation is refused outright.
        exec("EXEC SYS_CLEARMETADATACACHE");
        Exception e = assertThrows(LdapException.class, () -> exec("EXEC SYS_ACTIVATELICENSE @ProductKey = 'k', @FileLocation = 'f'"));
        assertTrue(e.getMessage().contains("not supported"), e.getMessage());
    }

    @Test
    void sysConnectAuthenticates() throws Exception {
        // A successful bind yields an empty result; a wrong password surfaces as LDAP result 49,
        // invalid credentials.
        assertEquals(List.of(), exec("SELECT * FROM Sys_Connect"));
        Exception e = assertThrows(LdapException.class, () -> ProviderTest.run(url.replace("Password=secret", "Password=bad"), "SELECT * FROM Sys_Connect"));
        assertTrue(e.getMessage().startsWith("LDAP Code: 49"), e.getMessage());
    }
}
