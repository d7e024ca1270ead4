/*
 * Runs LAG and _ROW_NUMBER_ window functions through ParsedQuery and RowEvaluator on
 * SqlEngineTest's shared rows, then once through the provider against a live in-memory directory.
 */
package TorviNix;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class WindowFunctionTest {
    static List<Object[]> run(String sql, List<PropertyBag> rows) throws Exception {
        return RowEvaluator.evaluate(ParsedQuery.parse(sql), SqlEngineTest.COLS, rows, true).getRows();
    }

    @Test
    void lagAndRowNumberPerPartition() throws Exception {
        List<Object[]> r = run("SELECT Name, LAG(Age) OVER (ORDER BY Name), LAG(Age, 2) OVER (ORDER BY Name) AS two,"
            + " LAG(Name, 1, 'none') OVER (PARTITION BY Dept ORDER BY Name), _ROW_NUMBER_() OVER (PARTITION BY Dept ORDER BY Age DESC),"
            + " LAG(Age, 1, 0) OVER (PARTITION BY Dept ORDER BY Name) AS prev FROM t ORDER BY prev, Name", SqlEngineTest.rows());
        // ORDER BY prev, Name gives Ann (0), Cid (0), Dee (25), Bob (30), hence indexes 0, 3, 1,
        // 2; 'none' and 0 are the defaults for the first row of a partition.
        assertEquals(Arrays.asList("Ann", null, null, "none", 2, 0), Arrays.asList(r.get(0)));
        assertEquals(Arrays.asList("Bob", 30, null, "Ann", 1, 30), Arrays.asList(r.get(3)));
        assertEquals(Arrays.asList("Cid", 40, 30, "none", 1, 0), Arrays.asList(r.get(1)));
        assertEquals(Arrays.asList("Dee", 25, 40, "Cid", 2, 25), Arrays.asList(r.get(2)));
    }

    @Test
    void ignoreNullsCarriesTheLastValue() throws Exception {
        List<PropertyBag> rows = SqlEngineTest.rows();
        PropertyBag eve = new PropertyBag();
        eve.set("Name", "Eve");
        eve.set("Age", "50");
        rows.add(eve);
        List<Object[]> r = run("SELECT LAG(Age) IGNORE NULLS OVER (ORDER BY Name), LAG(Age) RESPECT NULLS OVER (ORDER BY Name) FROM t", rows);
        // Row 4 is Eve, who follows Dee by name; Dee's Age must be null here, so IGNORE NULLS
        // reaches back to Cid's 25 while RESPECT NULLS returns Dee's null.
        assertArrayEquals(new Object[] {25, null}, r.get(4));
    }

    @Test
    void negativeOffsetIsRefused() {
        LdapException e = assertThrows(LdapException.class, () -> run("SELECT LAG(Age, -1) OVER (ORDER BY Name) FROM t", SqlEngineTest.rows()));
        assertTrue(e.getMessage().contains("Offset parameter for LAG function cannot be a negative value."), e.getMessage());
    }

    @Test
    void lagAnswersThroughSqlAgainstTheDirectory() throws Exception {
        // This class does not extend TestDirectory, so it starts its own server and shuts it down
        // in finally.
        com.unboundid.ldap.listener.InMemoryDirectoryServer ds = TestDirectory.start();
        try {
            // Row numbers follow SN descending, apart from the final ORDER BY CN, and are expected
            // as strings.
            assertEquals(Arrays.asList(Arrays.asList("Alice Adams", null, "3"), Arrays.asList("Bob Brown", "Alice Adams", "2"), Arrays.asList("Carol Clark", "Bob Brown", "1")),
                ProviderTest.list(ProviderTest.run(TestDirectory.url(ds), "SELECT CN, LAG(CN) OVER (ORDER BY CN) AS prev, _ROW_NUMBER_() OVER (ORDER BY SN DESC) FROM [User] ORDER BY CN")));
        } finally {
            ds.shutDown(true);
        }
    }
}
