/*
 * Runs SQL through ParsedQuery and RowEvaluator over three fixed rows whose J column holds JSON.
 * Row c has no J at all, so every JSON function yields null for it. The rows are rebuilt on each
 * call to run, so the tests share no data.
 */
package TorviNix;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class JsonSqlTest {
    static final ColumnMeta[] COLS = {new ColumnMeta("Name", Types.VARCHAR), new ColumnMeta("J", Types.VARCHAR)};

    static List<Object[]> run(String sql) throws Exception {
        List<PropertyBag> rows = new ArrayList<PropertyBag>();
        String[][] data = {{"a", "{\"o\":{\"k\":\"v\"},\"n\":[4,\"x\",2.5,null,1]}"}, {"b", "{\"n\":[10,20],\"o\":{\"k\":\"w\",\"m\":\"z\"},\"p\":[{\"k\":1},{\"q\":2},{\"k\":3},{}]}"}, {"c", null}};
        for (String[] d : data) {
            PropertyBag p = new PropertyBag();
            p.set("Name", d[0]);
            if (d[1] != null) p.set("J", d[1]);
            rows.add(p);
        }
        return RowEvaluator.evaluate(ParsedQuery.parse(sql), COLS, rows, true).getRows();
    }

    @Test
    void jsonExtractReadsNestedValuesElementsAndLast() throws Exception {
        List<Object[]> r = run("SELECT JSON_EXTRACT(J, '$.o.k'), JSON_EXTRACT(J, '$.n[0]'), JSON_EXTRACT(J, '$.n[last()]') FROM t");
        assertArrayEquals(new Object[] {"v", "4", "1"}, r.get(0));
        assertArrayEquals(new Object[] {"w", "10", "20"}, r.get(1));
        assertArrayEquals(new Object[] {null, null, null}, r.get(2));
        // a bracketed key, a wildcard over an object, objects of an array that lack the key
        r = run("SELECT JSON_EXTRACT(J, '$.o[''k'']'), JSON_EXTRACT(J, '$.o.*'), JSON_EXTRACT(J, '$.p.k') FROM t");
        assertArrayEquals(new Object[] {"v", "v", null}, r.get(0));
        assertArrayEquals(new Object[] {"w", "w,z", "1,3"}, r.get(1));
    }

    @Test
    void aggregatesOverAnArrayPathAndARange() throws Exception {
        List<Object[]> r = run("SELECT JSON_SUM(J, '$.n'), JSON_COUNT(J, '$.n'), JSON_MIN(J, '$.n'), JSON_MAX(J, '$.n'),"
            + " JSON_SUM(J, '$.n[0..1]'), JSON_SUM(J, '/n[1]') FROM t");
        // "x" adds 0 to the sum, is counted, and is passed over by MIN and MAX; null is neither
        assertEquals(Arrays.asList(7.5, 4, 1.0, 4.0, 4.0, 4.0), Arrays.asList(r.get(0)));
        // Row b: the range [0..1] includes both ends, 10+20 = 30, and '/n[1]' is 10.
        assertEquals(Arrays.asList(30.0, 2, 10.0, 20.0, 30.0, 10.0), Arrays.asList(r.get(1)));
        assertEquals(Arrays.asList(null, null, null, null, null, null), Arrays.asList(r.get(2)));
    }

    @Test
    void eachRowReadsItsOwnJsonInWhereAndOrder() throws Exception {
        // Row c's null sum fails the WHERE test. The minimums are 10 for b and 1 for a, so DESC
        // puts b first.
        List<Object[]> r = run("SELECT Name, JSON_MAX(J, '$.n') FROM t WHERE JSON_SUM(J, '$.n') > 5 ORDER BY JSON_MIN(J, '$.n') DESC");
        assertEquals(2, r.size());
        assertArrayEquals(new Object[] {"b", 20.0}, r.get(0));
        assertArrayEquals(new Object[] {"a", 4.0}, r.get(1));
    }
}
