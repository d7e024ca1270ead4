/*
 * Tests the SQL layer apart from the directory: ParsedQuery turns text into statements, and
 * RowEvaluator runs a parsed SELECT over in-memory PropertyBag rows described by COLS. The four
 * rows leave some cells unset, so null handling in comparisons, IN, DISTINCT FROM, aggregates and
 * sorting can be traced by hand. names joins the Name column of the matching rows to keep
 * assertions short. Other tests build predicates, row sets and condition maps directly.
 */
package TorviNix;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class SqlEngineTest {
    static final ColumnMeta[] COLS = {new ColumnMeta("Name", Types.VARCHAR), new ColumnMeta("Dept", Types.VARCHAR),
        new ColumnMeta("Age", Types.INTEGER), new ColumnMeta("Score", Types.DOUBLE), new ColumnMeta("Mail", Types.VARCHAR),
        new ColumnMeta("Filter", Types.VARCHAR)};
    static {
        // Filter is marked as a pseudo column, so a condition on it does not remove rows, as
        // threeValuedLogic shows even though no row sets Filter.
        COLS[5].setProperty("IsPseudoColumn", "true");
    }

    static List<PropertyBag> rows() {
        String[][] data = {{"Ann", "IT", "30", "1.5", "ann@x"}, {"Bob", "IT", "40", null, null},
            {"Cid", "HR", "25", "2.5", "cid@x"}, {"Dee", "HR", null, "3.0", "dee@x"}};
        List<PropertyBag> rows = new ArrayList<PropertyBag>();
        for (String[] d : data) {
            PropertyBag p = new PropertyBag();
            // A null cell is skipped, so the bag has no such key and the column reads as null.
            for (int i = 0; i < d.length; i++) if (d[i] != null) p.set(COLS[i].getName(), d[i]);
            rows.add(p);
        }
        return rows;
    }

    static List<Object[]> run(String sql) throws Exception {
        // Each call parses the query again and builds fresh rows, so tests share no row state.
        return RowEvaluator.evaluate(ParsedQuery.parse(sql), COLS, rows(), true).getRows();
    }

    static String names(String where) throws Exception {
        StringBuilder b = new StringBuilder();
        for (Object[] r : run("SELECT Name FROM t WHERE " + where)) b.append(b.length() > 0 ? "," : "").append(r[0]);
        return b.toString();
    }

    @Test
    void parsesEachStatementForm() throws Exception {
        // Square brackets and double quotes both quote identifiers, and the brackets are stripped
        // from the table name.
        ParsedQuery q = ParsedQuery.parse("SELECT [Name], \"Mail\" AS m FROM [User] WHERE (Age >= 3 OR Name LIKE 'a%') AND Dept <> 'x' ORDER BY Name DESC, Age LIMIT 5");
        SelectList s = (SelectList) q.getStatement();
        assertEquals(CommandType.SELECT, q.getCommandType());
        assertEquals("User", s.getTableName());
        assertEquals(5, q.getLimit().getValue());
        CompoundExpression where = (CompoundExpression) s.getCriteria();
        assertEquals(LogicalOp.And, where.getOperator());
        assertEquals(LogicalOp.Or, ((CompoundExpression) where.getLeft()).getOperator());
        assertEquals(SortOrder.Desc, s.getItems().get(0).getSortOrder());
        assertEquals("m", s.getColumns().get(1).getAlias());
        assertEquals("*", ParsedQuery.parse("SELECT *, CN FROM t WHERE SN = 1").getStatement().getColumns().get(0).getName());
        // A query without LIMIT reports a limit of 0.
        assertEquals(0, ParsedQuery.parse("SELECT * FROM Person").getLimit().getValue());

        // Parameter keys match with or without the leading @: @userDNs is given with it, group
        // without.
        q = ParsedQuery.parse("UPDATE Group Set Member = @userDNs Where Id = @group", Map.of("@userDNs", "cn=a;cn=b", "group", "1|cn=g"));
        assertEquals(CommandType.UPDATE, q.getCommandType());
        assertEquals("Group", q.getStatement().getTableName());
        assertEquals("Member", q.getUpdate().getColumnNames().get(0));
        assertEquals("cn=a;cn=b", ((ValueExpression) q.getStatement().getAssignments().get(0).getValue()).getData().asString(null));
        assertEquals("1|cn=g", ((Comparison) q.getStatement().getCriteria()).getRight().getValue());

        q = ParsedQuery.parse("INSERT INTO [User] (RDN, ObjectClass) VALUES ('CN=Bob', NULL);");
        assertEquals(CommandType.INSERT, q.getCommandType());
        assertEquals(ValueType.NULL, ((ValueExpression) q.getStatement().getAssignments().get(1).getValue()).getData().getType());
        assertEquals(2, q.getUpdate().getColumnNames().size());

        q = ParsedQuery.parse("DELETE FROM Person WHERE Id = '1|cn=x'");
        assertEquals(CommandType.DELETE, q.getCommandType());
        q = ParsedQuery.parse("EXECUTE MoveToDN @DN = 'cn=x', @NewParentDN = @p", Map.of("p", "ou=y"));
        assertEquals(CommandType.EXECUTE, q.getCommandType());
        assertEquals("NewParentDN", q.getStatement().getAssignments().get(1).getName());
        assertEquals("ou=y", q.getStatement().getAssignments().get(1).getValue().getValue());
        // Text made only of blanks parses to an empty query rather than raising an error.
        assertTrue(ParsedQuery.parse("  ").isEmpty());
    }

    @Test
    void fetchListHoldsColumnsThatExpressionsRead() throws Exception {
        SqlStatement s = ParsedQuery.parse("SELECT ISNULL(Mail, 'none') FROM t WHERE Age > 1 ORDER BY Name").getStatement();
        List<String> names = new ArrayList<String>();
        for (Assignment a : s.getColumns()) names.add(a.getColumnName());
        // The fetch list names each column once, in the order met: Mail from the select list, Age
        // from WHERE, Name from ORDER BY.
        assertEquals(Arrays.asList("Mail", "Age", "Name"), names);
    }

    @Test
    void syntaxAndUnknownFunctionErrors() {
        LdapException e = assertThrows(LdapException.class, () -> ParsedQuery.parse("SELECT FROM t"));
        // Positions count from 1: S is 1, so the F of FROM, after SELECT and one space, is at 8.
        assertEquals("Syntax error at position 8: An expression expected near 'FROM'.", e.getMessage());
        e = assertThrows(LdapException.class, () -> ParsedQuery.parse("SELECT a FROM t WHERE b = 'x"));
        assertTrue(e.getMessage().contains("Unterminated string"));
        e = assertThrows(LdapException.class, () -> run("SELECT NOPE(Name) FROM t"));
        assertEquals("Unknown function: NOPE.", e.getMessage());
        e = assertThrows(LdapException.class, () -> run("SELECT Age / 0 FROM t"));
        assertEquals("Division by zero.", e.getMessage());
        // Aggregates are refused inside WHERE.
        e = assertThrows(LdapException.class, () -> run("SELECT Name FROM t WHERE SUM(Age) > 1"));
        assertEquals("SUM cannot be used here.", e.getMessage());
    }

    @Test
    void functionsAndNodes() throws Exception {
        // The row is Ann, IT, 30, 1.5, ann@x, and Name = 'ANN' still finds her, so the comparison
        // ignores case.
        Object[] r = run("SELECT CASE WHEN Age > 35 THEN 'old' ELSE 'young' END, CASE Dept WHEN 'HR' THEN 1 END,"
            + " CAST('42' AS INT) + 1, CAST(Score AS VARCHAR(10)), GREATEST(Age, NULL, 7), LEAST(NULL, Score, 2),"
            + " MOD(Age, 7), POWER(2, 10), NEGATE(Age), -Score, ISNULL(Mail, 'none'), LOCATE('n', Name), LOCATE('n', 'annan', 4),"
            + " SPACE(3), LINK(Name, 'http://x'), ABS(0 - Age), Age + 1, Age / 4, Name + '!', 7 / 2.0"
            + " FROM t WHERE Name = 'ANN'").get(0);
        // Worked values: CASE Dept has no ELSE, so IT gives null; MOD(30, 7) is 2; Age / 4 is
        // integer division giving 7; GREATEST and LEAST skip NULL; POWER gives a double; LOCATE
        // counts from 1, so n in annan searched from position 4 is found at 5.
        assertEquals(Arrays.asList("young", null, 43, "1.5", 30, 1.5, 2, 1024.0, -30, -1.5, "ann@x", 2, 5, "   ",
            "<a href=\"http://x\">Ann</a>", 30, 31, 7, "Ann!"), Arrays.asList(r).subList(0, 19));
        // 7 / 2.0 yields a BigDecimal, and compareTo is used because BigDecimal.equals also
        // compares scale.
        assertEquals(0, new java.math.BigDecimal("3.5").compareTo((java.math.BigDecimal) r[19]));
        assertEquals("none", run("SELECT ISNULL(Mail, 'none') FROM t WHERE Name = 'Bob'").get(0)[0]);
        assertEquals(0, run("SELECT LOCATE('z', Name) FROM t WHERE Name = 'Bob'").get(0)[0]);
        RowEvaluator.Result res = RowEvaluator.evaluate(ParsedQuery.parse("SELECT UTC_TIMESTAMP() AS now FROM t LIMIT 1"), COLS, rows(), true);
        assertEquals("now", res.getColumnNames()[0]);
        // UTC_TIMESTAMP is checked against the current UTC time with a tolerance of one minute.
        long ms = ((Timestamp) res.getRows().get(0)[0]).getTime() - Timestamp.valueOf(java.time.LocalDateTime.now(java.time.ZoneOffset.UTC)).getTime();
        assertTrue(Math.abs(ms) < 60000);
        assertEquals("Ann", names("UTC_TIMESTAMP() > '2020-01-01' AND Age = 30"));
    }

    @Test
    void inAndDistinctFromWithNulls() throws Exception {
        // Dee's Age is unset, so IN finds Ann and Bob, and NOT IN leaves only Cid, since Dee's
        // null gives unknown.
        assertEquals("Ann,Bob", names("Age IN (30, 40)"));
        assertEquals("Cid", names("Age NOT IN (30, 40)"));
        // For Cid, 25 <> 30 is true but 25 <> NULL is unknown, so NOT IN with a NULL in the list
        // matches no row.
        assertEquals("", names("Age NOT IN (30, NULL)"));
        // IS DISTINCT FROM treats null as a value: Dee's null is distinct from 30, while Ann's 30
        // is not.
        assertEquals("Bob,Cid,Dee", names("Age IS DISTINCT FROM 30"));
        assertEquals("Dee", names("Age IS NOT DISTINCT FROM NULL"));
        assertEquals("Dee", names("Age IS NULL"));
        assertEquals("Ann,Cid,Dee", names("Mail IS NOT NULL"));
        // one value against several rows reads every row, as IN does
        assertEquals("Ann,Bob,Cid,Dee", names("Age IS NOT DISTINCT FROM ((25, 30), (40, NULL))"));
        // Only Dee's null differs from every value in both rows.
        assertEquals("Dee", names("Age IS DISTINCT FROM ((25, 30), (40, 50))"));
        // a row compared with another operator goes column by column
        List<Expression> row = Arrays.asList(new ValueData(1), new ValueData("b"));
        EvalContext cx = new EvalContext(COLS);
        // The row (1, 'b') equals itself and is not smaller than itself, but it is smaller than
        // (1, 'c') because the first column ties and the second decides.
        assertEquals(true, new ComparisonPredicate(row, ComparisonOperator.EQUAL, List.of(row)).evaluate(cx, null));
        assertEquals(false, new ComparisonPredicate(row, ComparisonOperator.SMALLER, List.of(row)).evaluate(cx, null));
        assertEquals(true, new ComparisonPredicate(row, ComparisonOperator.SMALLER, List.of(Arrays.asList(new ValueData(1), new ValueData("c")))).evaluate(cx, null));
    }

    @Test
    void threeValuedLogic() throws Exception {
        // Dee's Age is null, so Age > 28 is unknown and its NOT is unknown too; only Cid, with 25,
        // comes out true.
        assertEquals("Cid", names("NOT (Age > 28)"));
        // Dee passes on Score 3.0 alone, because unknown OR true is true.
        assertEquals("Ann,Bob,Dee", names("Age > 28 OR Score > 2.8"));
        // Bob has no Score and Dee no Age; unknown AND true is unknown, so both drop out.
        assertEquals("Ann,Cid", names("Age > 20 AND Score > 1"));
        // 'i_' matches IT, so LIKE ignores case.
        assertEquals("Ann,Bob", names("Filter = '(cn=*)' AND Dept LIKE 'i_'"));
    }

    @Test
    void groupsOrderAndLimit() throws Exception {
        List<Object[]> r = run("SELECT Dept, SUM(Age) AS s, AVG(Score) FROM t GROUP BY Dept ORDER BY s");
        // For HR, only Cid's 25 is summed, since Dee's Age is null, and Scores 2.5 and 3.0 average
        // to 2.75. For IT, 30 + 40 = 70, and only Ann's 1.5 is averaged because Bob has no Score.
        // ORDER BY the alias s puts HR first.
        assertArrayEquals(new Object[] {"HR", 25, 2.75}, r.get(0));
        assertArrayEquals(new Object[] {"IT", 70, 1.5}, r.get(1));
        // Without GROUP BY, all rows form one group: 30 + 40 + 25 = 95, and (1.5 + 2.5 + 3.0) / 3
        // = 2.333...
        assertArrayEquals(new Object[] {95, 2.3333333333333335}, run("SELECT SUM(Age), AVG(Score) FROM t").get(0));
        // SUM over text still adds numerically: 30 + 40 gives 70.
        assertEquals("70", run("SELECT SUM(CAST(Age AS VARCHAR)) FROM t WHERE Dept = 'IT'").get(0)[0].toString());
        r = run("SELECT Name, _ROW_NUMBER_() FROM t ORDER BY Age DESC LIMIT 3");
        // Row numbers follow the sort order: Bob 40, Ann 30, Cid 25. Dee's null Age sorts after
        // them, and LIMIT 3 cuts that row.
        assertArrayEquals(new Object[] {"Bob", 1}, r.get(0));
        assertArrayEquals(new Object[] {"Ann", 2}, r.get(1));
        assertArrayEquals(new Object[] {"Cid", 3}, r.get(2));
        assertEquals(3, r.size());
        // An aggregate over no rows still returns one row, holding null.
        assertArrayEquals(new Object[] {null}, RowEvaluator.evaluate(ParsedQuery.parse("SELECT SUM(Age) FROM t"), COLS, new ArrayList<PropertyBag>(), true).getRows().get(0));
    }

    @Test
    void fieldReferenceReadsByKey() throws Exception {
        ListRowSet rs = new ListRowSet(COLS, rows(), ValueConverter.INSTANCE, false);
        rs.next();
        // The row set is on its first row, Ann, and the stored text 30 comes back as the integer
        // 30 for the INTEGER column.
        assertEquals(30, new FieldReference(COLS[2], 0).readValue(rs, 0));
    }

    @Test
    void conditionMapMergesPerColumn() throws Exception {
        ResolverOptions o = new ResolverOptions();
        // The two column names, a and B, also differ in case.
        ColumnRef a = new ColumnRef(null, "a"), b = new ColumnRef(null, "B");
        Predicate p = new ComparisonPredicate(new ColumnExpression(a), ComparisonOperator.EQUAL, new ValueData(1));
        ConditionMap left = new ConditionMap(a, new Condition(a, p), o);
        ConditionMap right = new ConditionMap(b, new Condition(b, p), o);
        // An OR across different columns cannot be kept per column, so combineOr returns null.
        assertNull(left.combineOr(right, OptimizationMode.Optimized, null));
        ConditionMap and = left.combineAnd(right, OptimizationMode.Optimized, null);
        // AND keeps one entry per column, two here, joined by the AND connector.
        assertEquals(2, and.size());
        assertEquals(ConditionMap.Connector.AND, and.getConnector());
        // An OR of a map with itself merges into one entry for a that holds both conditions.
        // Looking it up by A still finds it, so keys ignore case.
        assertEquals(2, left.combineOr(left, OptimizationMode.Optimized, null).get(new ColumnRef(null, "A")).size());
    }
}
