/*
 * Evaluates a SELECT in memory over directory rows and returns column names, java.sql.Types codes
 * and row values. evaluate applies an optional WHERE post-filter, builds one expression per
 * select-list column and decides whether the query is grouped. It then splits the rows into units,
 * where each unit becomes one output row, and computes the window columns over all units. After
 * that it sorts and limits the units and evaluates every column against each unit. All steps share
 * one EvalContext whose group rows and row number are set by bind and by the output loop, so bind
 * must run right before any expression is evaluated for a unit.
 */
package TorviNix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * Does for a SELECT what the directory did not: the WHERE post-filter, GROUP BY with aggregates,
 * the select list, ORDER BY and LIMIT, over rows of PropertyBag read through ListRowSet.
 */
public final class RowEvaluator {
    /**
     * The rewriters run in this order on every non-star select item, and each one that matches
     * replaces the node before conversion.
     */
    private static final Rewriter[] REWRITERS = {new UtcTimestampRewriter()};
    /** The window functions by upper-case name; _ROW_NUMBER_ with OVER is numbered by the window step itself. */
    private static final Map<String, BiFunction<WindowExpression, ColumnMeta, AbstractWindowFunction>> WINDOW_FUNCTIONS =
        new HashMap<String, BiFunction<WindowExpression, ColumnMeta, AbstractWindowFunction>>();

    static {
        // LAG is the only registered window function, and windowStep builds a fresh instance
        // through this factory for each window column.
        WINDOW_FUNCTIONS.put("LAG", (wx, column) -> new LagWindowFunction(wx, column, new ResolverOptions()));
    }

    private RowEvaluator() {
    }

    /** Column names, their java.sql.Types codes and the rows of a result. */
    public static final class Result {
        /**
         * The three arrays and lists are parallel by output column: rows.get(r)[j] belongs to
         * columnNames[j] and columnTypes[j].
         */
        private final String[] columnNames;
        private final int[] columnTypes;
        private final List<Object[]> rows;

        Result(String[] columnNames, int[] columnTypes, List<Object[]> rows) {
            this.columnNames = columnNames;
            this.columnTypes = columnTypes;
            this.rows = rows;
        }

        public String[] getColumnNames() {
            return columnNames;
        }

        public int[] getColumnTypes() {
            return columnTypes;
        }

        public List<Object[]> getRows() {
            return rows;
        }
    }

    /**
     * Evaluates query over rows whose properties are named by columns. postFilter says the WHERE
     * clause must still be applied; comparisons on pseudo-columns (IsPseudoColumn) then count as true.
     */
    public static Result evaluate(ParsedQuery query, ColumnMeta[] columns, List<PropertyBag> rows, boolean postFilter) throws Exception {
        if (!(query.getStatement() instanceof SelectList))
            throw ExceptionFactory.create(ErrorSource.SQL, "Only a SELECT statement gives rows.");
        SelectList st = (SelectList) query.getStatement();
        // This context is mutated as rows are bound, so expressions must not be evaluated against
        // it out of order.
        EvalContext ctx = new EvalContext(columns);
        List<PropertyBag> kept = rows;
        // A row is kept only when the condition converts to Boolean.TRUE, so null and FALSE drop
        // it; the row set walks rows in list order, which keeps i aligned with rows.
        if (postFilter && st.getCriteria() != null) {
            Expression where = convert(withoutPseudoColumns(st.getCriteria(), columns));
            kept = new ArrayList<PropertyBag>();
            ListRowSet rs = rowSet(columns, rows);
            for (int i = 0; rs.next(); i++)
                if (Boolean.TRUE.equals(ValueConverter.toBoolean(where.evaluate(ctx, rs)))) kept.add(rows.get(i));
        }

        List<String> names = new ArrayList<String>();
        List<Expression> exprs = new ArrayList<Expression>();
        Map<String, Expression> aliases = new LinkedHashMap<String, Expression>();
        // GROUP BY turns grouping on, and an aggregate anywhere in the select list also turns it
        // on further down.
        boolean grouped = !st.getGroupBy().isEmpty();
        for (Assignment item : st.getSelectItems()) {
            // An item with no value is the star, which expands to every column not marked
            // IsPseudoColumn as a bare column reference, with no alias registered.
            if (item.getValue() == null) {
                for (ColumnMeta c : columns) {
                    if (StringUtil.toBoolean(c.getProperty("IsPseudoColumn"), false)) continue;
                    names.add(c.getName());
                    exprs.add(new ColumnExpression(new ColumnRef(null, c.getName())));
                }
                continue;
            }
            EntityArray node = item;
            for (Rewriter r : REWRITERS)
                if (node instanceof Assignment && r.matches((Assignment) node)) node = r.rewrite((Assignment) node);
            Assignment a = (Assignment) node;
            // A call with OVER becomes a WindowExpression, and every other value goes through the
            // plain converter.
            Expression e = window(a.getValue());
            if (e == null) e = convert(a.getValue());
            names.add(a.hasAlias() ? a.getAlias() : a.getName());
            exprs.add(e);
            // Aliases are keyed in lower case so ORDER BY finds them regardless of case; a
            // repeated alias replaces the earlier entry.
            if (a.hasAlias()) aliases.put(a.getAlias().toLowerCase(Locale.ROOT), e);
            grouped |= hasAggregate(a.getValue());
        }

        List<List<PropertyBag>> units = new ArrayList<List<PropertyBag>>();
        // Without grouping, each kept row is its own unit: 5 kept rows give 5 units of one row
        // each.
        if (!grouped) {
            for (PropertyBag row : kept) units.add(Collections.singletonList(row));
        } else if (st.getGroupBy().isEmpty()) {
            // With aggregates but no GROUP BY, all kept rows form one unit, so even 0 kept rows
            // still produce one output row.
            units.add(kept);
        } else {
            List<Expression> keys = new ArrayList<Expression>();
            for (EntityArray g : st.getGroupBy()) keys.add(convert(g));
            Map<List<Object>, List<PropertyBag>> groups = new LinkedHashMap<List<Object>, List<PropertyBag>>();
            ListRowSet rs = rowSet(columns, kept);
            for (int i = 0; rs.next(); i++) {
                List<Object> key = new ArrayList<Object>();
                for (Expression k : keys) {
                    Object v = k.evaluate(ctx, rs);
                    // String keys are lower-cased, so "Sales" and "SALES" land in one group, and
                    // the LinkedHashMap keeps groups in the order their first row appeared.
                    key.add(v instanceof String ? ((String) v).toLowerCase(Locale.ROOT) : v);
                }
                groups.computeIfAbsent(key, x -> new ArrayList<PropertyBag>()).add(kept.get(i));
            }
            units.addAll(groups.values());
        }

        // Window values are keyed by the identity of their expression object, which lets ORDER BY
        // find a window column through the alias map's shared object.
        Map<Expression, Map<List<PropertyBag>, Object>> windows = new IdentityHashMap<Expression, Map<List<PropertyBag>, Object>>();
        for (int j = 0; j < exprs.size(); j++)
            if (exprs.get(j) instanceof WindowExpression) windows.put(exprs.get(j), windowStep(ctx, columns, units, grouped, (WindowExpression) exprs.get(j), names.get(j)));
        if (!st.getItems().isEmpty()) units = sort(ctx, columns, units, grouped, st.getItems(), aliases, windows);
        int limit = query.getLimit().getValue();
        // A limit of 0 or less means no limit; with limit 10 and 25 sorted units, the first 10 are
        // kept.
        if (limit > 0 && units.size() > limit) units = units.subList(0, limit);

        List<Object[]> out = new ArrayList<Object[]>();
        for (int i = 0; i < units.size(); i++) {
            ListRowSet rs = bind(ctx, columns, units.get(i), grouped);
            // The row number is set before evaluation, so _ROW_NUMBER_ without OVER gives the
            // 1-based position after sorting and LIMIT.
            ctx.setRowNumber(i + 1);
            Object[] row = new Object[exprs.size()];
            // subList keeps the same unit list objects, so the identity-keyed window maps still
            // find each unit's value.
            for (int j = 0; j < row.length; j++) row[j] = windows.containsKey(exprs.get(j)) ? windows.get(exprs.get(j)).get(units.get(i)) : exprs.get(j).evaluate(ctx, rs);
            out.add(row);
        }
        int[] types = new int[exprs.size()];
        // Column types come from each expression's declared type, not from the values produced.
        for (int j = 0; j < types.length; j++) types[j] = exprs.get(j).getType(ctx).typeCode;
        return new Result(names.toArray(new String[0]), types, out);
    }

    private static Expression convert(EntityArray node) throws Exception {
        return SqlExpressionConverter.INSTANCE.convert(node);
    }

    /** A WindowExpression for a call with OVER, else null. */
    private static Expression window(EntityArray node) throws Exception {
        // Any node that is not a function call with a window returns null, and the caller then
        // converts it normally.
        if (!(node instanceof FunctionCall) || ((FunctionCall) node).getWindow() == null) return null;
        FunctionCall f = (FunctionCall) node;
        String name = f.getName().toUpperCase(Locale.ROOT);
        // _ROW_NUMBER_ is accepted without a registry entry because windowStep numbers it
        // directly; every other name must be in WINDOW_FUNCTIONS.
        if (!name.equals("_ROW_NUMBER_") && !WINDOW_FUNCTIONS.containsKey(name))
            throw ExceptionFactory.create(ErrorSource.SQL, "Unknown window function: " + f.getName() + ".");
        List<Expression> args = new ArrayList<Expression>();
        for (EntityArray a : f.getArguments()) args.add(convert(a));
        return new WindowExpression(f, args);
    }

    /** Each unit's value of a window column: units split by PARTITION BY, each partition in its ORDER BY order. */
    private static Map<List<PropertyBag>, Object> windowStep(EvalContext ctx, ColumnMeta[] columns, List<List<PropertyBag>> units,
            boolean grouped, WindowExpression wx, String column) throws Exception {
        WindowSpec spec = wx.getCall().getWindow();
        List<Expression> keys = new ArrayList<Expression>();
        // An empty PARTITION BY gives every unit the same empty key, so the whole result becomes
        // one partition.
        for (EntityArray p : spec.getPartitionBy()) keys.add(convert(p));
        Map<List<Object>, List<List<PropertyBag>>> partitions = new LinkedHashMap<List<Object>, List<List<PropertyBag>>>();
        for (List<PropertyBag> unit : units) {
            ListRowSet rs = bind(ctx, columns, unit, grouped);
            List<Object> key = new ArrayList<Object>();
            for (Expression k : keys) {
                Object v = k.evaluate(ctx, rs);
                // Partition keys lower-case strings in the same way as GROUP BY keys.
                key.add(v instanceof String ? ((String) v).toLowerCase(Locale.ROOT) : v);
            }
            partitions.computeIfAbsent(key, x -> new ArrayList<List<PropertyBag>>()).add(unit);
        }
        String name = wx.getCall().getName().toUpperCase(Locale.ROOT);
        // fn stays null for _ROW_NUMBER_; other functions get column metadata named after the
        // output column and typed by the window expression.
        AbstractWindowFunction fn = name.equals("_ROW_NUMBER_") ? null
            : WINDOW_FUNCTIONS.get(name).apply(wx, new ColumnMeta(column, wx.getType(ctx).typeCode));
        Map<List<PropertyBag>, Object> values = new IdentityHashMap<List<PropertyBag>, Object>();
        for (List<List<PropertyBag>> partition : partitions.values()) {
            // The window's ORDER BY is sorted with empty alias and window maps, so it cannot refer
            // to select-list aliases or to other window columns.
            if (!spec.getOrderBy().isEmpty())
                partition = sort(ctx, columns, partition, grouped, spec.getOrderBy(), new HashMap<String, Expression>(), new HashMap<Expression, Map<List<PropertyBag>, Object>>());
            for (int i = 0; i < partition.size(); i++) {
                ListRowSet rs = bind(ctx, columns, partition.get(i), grouped);
                // The true flag marks the first unit of each partition.
                wx.bind(ctx, rs, i == 0);
                // _ROW_NUMBER_ counts from 1 within its partition, so partitions of 3 and 2 units
                // give 1, 2, 3 and 1, 2.
                values.put(partition.get(i), fn == null ? i + 1 : fn.apply(column, new Cell(wx.evaluate(ctx, rs)), i == 0));
            }
        }
        return values;
    }

    private static ListRowSet rowSet(ColumnMeta[] columns, List<PropertyBag> rows) {
        return new ListRowSet(columns, rows, ValueConverter.INSTANCE, false);
    }

    /** A row set on the unit's first row, with the unit as the aggregates' group when grouped. */
    private static ListRowSet bind(EvalContext ctx, ColumnMeta[] columns, List<PropertyBag> unit, boolean grouped) throws Exception {
        // When grouped, the unit becomes the aggregates' row group; otherwise it is cleared, so an
        // earlier group cannot leak into ungrouped evaluation.
        ctx.setGroupRows(grouped ? unit : null);
        ListRowSet rs = rowSet(columns, unit);
        // The row set is moved onto the unit's first row so that plain column references read from
        // it.
        rs.next();
        return rs;
    }

    private static List<List<PropertyBag>> sort(EvalContext ctx, ColumnMeta[] columns, List<List<PropertyBag>> units, boolean grouped,
            List<SelectItem> items, Map<String, Expression> aliases, Map<Expression, Map<List<PropertyBag>, Object>> windows) throws Exception {
        List<Expression> keys = new ArrayList<Expression>();
        for (SelectItem item : items) {
            EntityArray e = item.getExpression();
            // A bare column name that matches an alias, ignoring case, reuses that select
            // expression, so a window column is read from its precomputed values.
            Expression alias = e instanceof ColumnRef ? aliases.get(((ColumnRef) e).getName().toLowerCase(Locale.ROOT)) : null;
            keys.add(alias != null ? alias : convert(e));
        }
        // Sort keys are evaluated once per unit before sorting, because the comparator cannot bind
        // rows.
        Object[][] values = new Object[units.size()][];
        Integer[] order = new Integer[units.size()];
        for (int u = 0; u < values.length; u++) {
            ListRowSet rs = bind(ctx, columns, units.get(u), grouped);
            values[u] = new Object[keys.size()];
            for (int k = 0; k < keys.size(); k++)
                values[u][k] = windows.containsKey(keys.get(k)) ? windows.get(keys.get(k)).get(units.get(u)) : keys.get(k).evaluate(ctx, rs);
            order[u] = u;
        }
        EvalContext.Comparer cmp = ctx.comparator();
        LdapException[] failure = new LdapException[1];
        // Indices are sorted with Arrays.sort on objects, which is stable, so units with equal
        // keys keep their incoming order.
        Arrays.sort(order, (x, y) -> {
            for (int k = 0; k < keys.size(); k++) {
                try {
                    int c = cmp.order(values[x][k], values[y][k]);
                    if (c != 0) return items.get(k).getSortOrder() == SortOrder.Desc ? -c : c;
                } catch (LdapException e) {
                    // The comparator cannot throw LdapException, so a failing key counts as equal,
                    // the next key is compared, and the last failure is rethrown after the sort.
                    failure[0] = e;
                }
            }
            return 0;
        });
        if (failure[0] != null) throw failure[0];
        List<List<PropertyBag>> sorted = new ArrayList<List<PropertyBag>>();
        for (Integer u : order) sorted.add(units.get(u));
        return sorted;
    }

    /** Whether node calls SUM or AVG outside an OVER clause. */
    private static boolean hasAggregate(EntityArray node) {
        // Only SUM and AVG count as aggregates, so ROUND(SUM(x)) counts; a call with OVER is not
        // one itself, but its arguments are still searched.
        if (node instanceof FunctionCall) {
            FunctionCall f = (FunctionCall) node;
            if (f.getWindow() == null && ("SUM".equalsIgnoreCase(f.getName()) || "AVG".equalsIgnoreCase(f.getName()))) return true;
            for (EntityArray a : f.getArguments())
                if (hasAggregate(a)) return true;
        } else if (node instanceof ArithmeticExpression) {
            return hasAggregate(((ArithmeticExpression) node).getLeft()) || hasAggregate(((ArithmeticExpression) node).getRight());
        } else if (node instanceof Comparison) {
            return hasAggregate(((Comparison) node).getLeft()) || hasAggregate(((Comparison) node).getRight());
        }
        return false;
    }

    /** The condition with every comparison on a pseudo-column replaced by TRUE (the directory applied those). */
    private static EntityArray withoutPseudoColumns(EntityArray node, ColumnMeta[] columns) {
        // AND/OR and NOT are rebuilt around their rewritten operands, and any other non-comparison
        // node is returned unchanged.
        if (node instanceof CompoundExpression) {
            CompoundExpression c = (CompoundExpression) node;
            return new CompoundExpression(withoutPseudoColumns(c.getLeft(), columns), c.getOperator(), withoutPseudoColumns(c.getRight(), columns));
        }
        if (node instanceof NotExpression) return new NotExpression(withoutPseudoColumns(((NotExpression) node).getOperand(), columns));
        if (node instanceof Comparison && (isPseudo(((Comparison) node).getLeft(), columns) || isPseudo(((Comparison) node).getRight(), columns)))
            return new ValueExpression(ValueType.BOOLEAN, "TRUE");
        return node;
    }

    private static boolean isPseudo(EntityArray node, ColumnMeta[] columns) {
        // Only a bare column reference can be a pseudo-column; the first column whose name
        // matches, ignoring case, decides, and an unknown name counts as false.
        if (!(node instanceof ColumnRef)) return false;
        for (ColumnMeta c : columns)
            if (c.getName().equalsIgnoreCase(((ColumnRef) node).getName())) return StringUtil.toBoolean(c.getProperty("IsPseudoColumn"), false);
        return false;
    }
}
