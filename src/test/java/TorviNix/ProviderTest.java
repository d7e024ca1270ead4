/*
 * Drives SQL through the whole provider against the in-memory directory and compares the rows,
 * update counts or LDAP errors that come back with the entries held in ds. Most tests call rows,
 * which calls run and then list. run holds a connection for one statement only, and list reduces a
 * ResultSet to lists of strings so expectations can be written as literals with row. Many cases
 * rest on a WHERE clause being split between an LDAP filter sent to the directory and a
 * post-filter applied to the returned entries.
 */
package TorviNix;

import static org.junit.jupiter.api.Assertions.*;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.sdk.Entry;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The provider's path: PoolManager, the statement, the table scripts and LdapQuery against the in-memory directory. */
class ProviderTest extends TestDirectory {
    static final String ALICE = "cn=Alice Adams,ou=People,dc=example,dc=com";

    static ResultSet run(String connection, String sql, String... params) throws Exception {
        MetadataConnection con = PoolManager.getInstance().getConnection("ldap", connection);
        try {
            ParameterList pl = new ParameterList();
            // Params are read as name, value pairs, so an odd count throws
            // ArrayIndexOutOfBoundsException. Each value goes in as a string with type code 12,
            // the value of java.sql.Types.VARCHAR.
            for (int i = 0; i < params.length; i += 2) pl.add(new StringParameter(params[i], 12, params[i + 1]));
            return con.getDriver().createStatement(con, 1, sql).execute(pl);
        } finally {
            // The connection is released whether execute returns or throws, so a failing statement
            // does not keep it.
            PoolManager.getInstance().releaseConnection(con);
        }
    }

    static List<List<Object>> rows(String sql, String... params) throws Exception {
        return list(run(url, sql, params));
    }

    static List<List<Object>> list(ResultSet rs) {
        List<List<Object>> result = new ArrayList<List<Object>>();
        while (rs.next()) {
            List<Object> row = new ArrayList<Object>();
            // Each non-null value becomes its toString text and null stays null, which is why
            // numbers are expected as strings and timestamps with a trailing .0.
            for (int i = 0; i < rs.getColumnCount(); i++) row.add(rs.getValue(i) == null ? null : rs.getValue(i).toString());
            result.add(row);
        }
        return result;
    }

    static List<Object> row(Object... values) {
        // List.of rejects null elements and Arrays.asList does not, so row can also describe rows
        // that hold null cells.
        return Arrays.asList(values);
    }

    @Test
    void selectsColumnsOfEntriesAWhereClauseFinds() throws Exception {
        // Id is expected as a number, a pipe and the full DN. RDN and BaseDN split the DN at its
        // first unescaped comma.
        assertEquals(List.of(row("Alice Adams", "Adams", "1|" + ALICE, "cn=Alice Adams", "ou=People,dc=example,dc=com")),
                rows("SELECT CN, SN, Id, RDN, BaseDN FROM [User] WHERE SN = @sn", "@sn", "Adams"));
        assertEquals(List.of(row("Alice Adams")), rows("SELECT CN FROM [User] WHERE Id = @id", "@id", "1|" + ALICE));
    }

    @Test
    void selectStarOrdersAndLimits() throws Exception {
        ResultSet rs = run(url, "SELECT * FROM [User] ORDER BY CN DESC LIMIT 2");
        // Columns of SELECT * are found by name, since the query does not fix their position.
        int cn = rs.getColumnNames().indexOf("CN");
        assertTrue(rs.getColumnNames().contains("DN"));
        assertTrue(rs.next());
        // ORDER BY CN DESC puts Carol Clark before Bob Brown, and LIMIT 2 leaves out Alice Adams.
        assertEquals("Carol Clark", rs.getValue(cn));
        assertTrue(rs.next());
        assertEquals("Bob Brown", rs.getValue(cn));
        assertFalse(rs.next());
    }

    @Test
    void whereWithLikeInNotAndOr() throws Exception {
        // SN LIKE 'B%' picks Brown, and the IN list picks Clark and Adams. NOT CN = 'Carol Clark'
        // then drops Clark, and NOT SN = 'Adams' drops Adams, leaving only Bob Brown.
        assertEquals(List.of(row("Bob Brown")),
                rows("SELECT CN FROM [User] WHERE (SN LIKE 'B%' OR SN IN ('Clark', 'Adams')) AND NOT CN = 'Carol Clark' AND NOT SN = 'Adams'"));
    }

    @Test
    void aPostFilterComparesAMultiValuedColumnValueByValue() throws Exception {
        // Alice holds both 555-0101 and 555-0102, and one matching value is enough for the
        // equality. The LIKE with two inner wildcards is judged by the post-filter.
        assertEquals(List.of(row("Alice Adams")), rows("SELECT CN FROM [User] WHERE TelephoneNumber = '555-0101' AND CN LIKE '%a%a%'"));
        // Alice has a value equal to 555-0102, so the <> is expected to be false for her. No CN
        // has two z's, so the result is empty.
        assertEquals(List.of(), rows("SELECT CN FROM [User] WHERE (TelephoneNumber <> '555-0102' OR CN LIKE '%z%z%') AND SN = 'Adams'"));
    }

    @Test
    void aNotAroundAPartlyPostFilteredAndIsLeftWholeToThePostFilter() throws Exception {
        // No CN contains a z, so the inner AND is false for every entry, and the NOT keeps all
        // three users.
        assertEquals(3, rows("SELECT CN FROM [User] WHERE NOT (CN = 'Alice Adams' AND CN LIKE '%z%a%')").size());
    }

    /**
     * Only Carol Clark has two r's in CN as well as an l. Had LIMIT 1 gone to the directory, it
     * could return another entry first, which the post-filter would then drop, leaving no row at
     * all.
     */
    @Test
    void aConditionLeftToThePostFilterKeepsTheLimitFromTheDirectory() throws Exception {
        // '%r%r%' cannot go to the directory; the LIMIT must then apply after the post-filter
        assertEquals(List.of(row("Carol Clark")),
                rows("SELECT CN FROM [User] WHERE (CN LIKE '%r%r%' OR SN = 'Zed') AND CN LIKE '%l%' LIMIT 1"));
    }

    @Test
    void multiValuedCriteriaInsideAnOrAndAWildcardBeforeTheLastCharacter() throws Exception {
        // The semicolon-separated value is matched against the multi-valued attribute as a list,
        // so it selects Alice, and the OR adds Clark. ORDER BY CN fixes the order of the two rows.
        assertEquals(List.of(row("Alice Adams"), row("Carol Clark")),
                rows("SELECT CN FROM [User] WHERE TelephoneNumber = '555-0101;555-0102' OR SN = 'Clark' ORDER BY CN"));
        // '_' is one character: the directory's (cn=Bob Brow*n) also finds "Bob Brown", the post-filter must not
        assertEquals(List.of(), rows("SELECT CN FROM [User] WHERE CN LIKE 'Bob Brow_n'"));
    }

    @Test
    void anEscapedCommaStaysInTheRdn() throws Exception {
        ds.add("dn: cn=Doe\\, John,ou=People,dc=example,dc=com", "objectClass: person", "objectClass: organizationalPerson",
                "objectClass: user", "cn: Doe, John", "sn: Doe");
        // The RDN is expected as cn=Doe, John without its escape, and BaseDN starts after the
        // escaped comma rather than at it.
        assertEquals(List.of(row("cn=Doe, John", "ou=People,dc=example,dc=com")), rows("SELECT RDN, BaseDN FROM [User] WHERE SN = 'Doe'"));
    }

    @Test
    void theFilterPseudoColumnIsSentAsTheLdapFilter() throws Exception {
        // Filter is not an attribute; its text is passed to the directory as the search filter.
        assertEquals(List.of(row("Bob Brown")), rows("SELECT CN FROM [User] WHERE Filter = '(sn=Brown)'"));
    }

    @Test
    void multiValuedColumnsInTheirThreeFormats() throws Exception {
        // By default, a multi-valued attribute arrives as one semicolon-joined value.
        assertEquals(List.of(row("555-0101;555-0102")), rows("SELECT TelephoneNumber FROM [User] WHERE CN = 'Alice Adams'"));
        List<List<Object>> byRow = rows("SELECT Id, ObjectClass FROM [Group]");
        assertEquals(2, byRow.size());
        assertEquals(row("2|cn=Staff,ou=Groups,dc=example,dc=com", "group"), byRow.get(1));
        // In Person the values are spread over numbered columns, the first in ObjectClass_1 and
        // the second in ObjectClass_2.
        assertEquals(List.of(row("top", "person")), rows("SELECT ObjectClass_1, ObjectClass_2 FROM Person WHERE CN = 'Alice Adams'"));
    }

    @Test
    void base64ColumnsComeEncoded() throws Exception {
        // LogonHours is binary and is expected in its Base64 text form.
        assertEquals(List.of(row("AAECAwQFBgc=")), rows("SELECT LogonHours FROM [User] WHERE CN = 'Bob Brown'"));
    }

    @Test
    void insertWritesEntryAndDatetimeGoesAsFileTime() throws Exception {
        // The semicolon lists in ObjectClass and TelephoneNumber become several attribute values,
        // as the check on telephoneNumber confirms.
        ResultSet rs = run(url, "INSERT INTO [User] (RDN, BaseDN, ObjectClass, SN, TelephoneNumber, AccountExpires) VALUES "
                + "('cn=Dan Dow', 'ou=People,dc=example,dc=com', 'top;person;organizationalPerson;user', 'Dow', '1;2', '2030-01-02 03:04:05')");
        assertEquals(1, rs.getUpdateCount());
        Entry e = ds.getEntry("cn=Dan Dow,ou=People,dc=example,dc=com");
        assertArrayEquals(new String[] {"1", "2"}, e.getAttributeValues("telephoneNumber"));
        // The expected stored value is derived with DateTimeValue's file format, and reading the
        // column back yields timestamp text again.
        assertEquals(DateTimeValue.parse("2030-01-02 03:04:05").format("file"), e.getAttributeValue("accountExpires"));
        assertEquals(List.of(row("2030-01-02 03:04:05.0")), rows("SELECT AccountExpires FROM [User] WHERE SN = 'Dow'"));
    }

    @Test
    void updateReplacesAndNullRemoves() throws Exception {
        // Assigning NULL removes the attribute rather than storing an empty value.
        ResultSet rs = run(url, "UPDATE [User] SET Description = 'new', TelephoneNumber = NULL WHERE Id = @id", "@id", "1|" + ALICE);
        assertEquals(1, rs.getUpdateCount());
        Entry e = ds.getEntry(ALICE);
        assertEquals("new", e.getAttributeValue("description"));
        assertFalse(e.hasAttribute("telephoneNumber"));
        // a modify the directory refuses is an error, not 0 rows
        LdapException x = assertThrows(LdapException.class, () -> run(url, "UPDATE [User] SET SN = NULL WHERE Id = @id", "@id", "1|" + ALICE));
        // sn is required by the person class, so removing it violates the entry's object class
        // rules, and the directory answers with result 65.
        assertTrue(x.getMessage().startsWith("LDAP Code: 65"), x.getMessage());
    }

    @Test
    void anUpdateThatChangesNoAttributeCountsTheEntry() throws Exception {
        // Setting BaseDN alone changes no attribute, yet the statement still reports one row for
        // the matched entry.
        assertEquals(1, run(url, "UPDATE [User] SET BaseDN = 'ou=x' WHERE Id = '1|" + ALICE + "'").getUpdateCount());
    }

    @Test
    void updateOfRdnAloneRenames() throws Exception {
        // Changing only the RDN is carried out as a rename under the same parent.
        run(url, "UPDATE [User] SET RDN = 'cn=Alice Smith' WHERE Id = '1|" + ALICE + "'");
        assertNull(ds.getEntry(ALICE));
        assertNotNull(ds.getEntry("cn=Alice Smith,ou=People,dc=example,dc=com"));
    }

    @Test
    void deleteOfAnExistingAndOfAMissingId() throws Exception {
        assertEquals(1, run(url, "DELETE FROM [User] WHERE Id = '1|" + ALICE + "'").getUpdateCount());
        assertNull(ds.getEntry(ALICE));
        // An Id that no longer exists gives 0 rows, not an error.
        assertEquals(0, run(url, "DELETE FROM [User] WHERE Id = '1|" + ALICE + "'").getUpdateCount());
        LdapException x = assertThrows(LdapException.class, () -> run(url, "DELETE FROM [User] WHERE Id = '1|ou=People,dc=example,dc=com'"));
        // This Id names the People container, which has children, so the directory refuses with
        // result 66, not allowed on a non-leaf.
        assertTrue(x.getMessage().startsWith("LDAP Code: 66"), x.getMessage());
    }

    @Test
    void aBadPasswordGivesTheBindError() {
        // replace swaps every occurrence of secret, which changes the password; a failed bind is
        // result 49, invalid credentials.
        LdapException e = assertThrows(LdapException.class, () -> run(url.replace("secret", "wrong"), "SELECT CN FROM [User]"));
        assertTrue(e.getMessage().startsWith("LDAP Code: 49"), e.getMessage());
    }

    @Test
    void logfileAndVerbosityWriteTheExchange() throws Exception {
        File log = File.createTempFile("provider", ".log");
        log.deleteOnExit();
        // Logfile and Verbosity are appended to the connection string as further options.
        run(url + ";Logfile=" + log + ";Verbosity=3", "SELECT CN FROM [User] WHERE SN = 'Adams'");
        assertTrue(Files.readString(log.toPath()).contains("LDAP Bind Attempt"));
    }

    @Test
    void aReferralIsFollowedOnlyWithFollowReferrals() throws Exception {
        // A second directory serves the referred-to subtree. It is shut down in finally so that a
        // failed assertion does not leave it listening.
        InMemoryDirectoryServer other = TestDirectory.start();
        try {
            other.add("dn: ou=Remote,dc=example,dc=com", "objectClass: organizationalUnit", "ou: Remote");
            other.add("dn: cn=Rita Remote,ou=Remote,dc=example,dc=com", "objectClass: person", "objectClass: organizationalPerson",
                    "objectClass: user", "cn: Rita Remote", "sn: Remote");
            // This entry in ds is a referral pointing at the port of the second server.
            ds.add("dn: ou=Remote,dc=example,dc=com", "objectClass: referral", "objectClass: extensibleObject", "ou: Remote",
                    "ref: ldap://127.0.0.1:" + other.getListenPort() + "/ou=Remote,dc=example,dc=com");
            // the base DN is the referral entry: the directory answers with a referral to the other one
            String remote = url.replace("BaseDN=", "BaseDN=ou=Remote,");
            String sql = "SELECT CN FROM [User] WHERE SN = 'Remote'";
            // Without FollowReferrals, the referral yields no rows rather than an error.
            assertEquals(List.of(), list(run(remote, sql)));
            assertEquals(List.of(row("Rita Remote")), list(run(remote + ";FollowReferrals=true", sql)));
        } finally {
            other.shutDown(true);
        }
    }
}
