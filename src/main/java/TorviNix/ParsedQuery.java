/*
 * Turns SQL text into a ParsedQuery in two passes. First tokenize splits the whole text into a
 * list that ends in an END token. Then a recursive-descent parser walks that list with the cursor
 * at, using one method per grammar level from statement down to primary. The leading keyword picks
 * select, insert, update, delete or exec, and each builds a SqlStatement (a SelectList for
 * SELECT), its update columns and its LIMIT. @name tokens become literal ValueExpressions from the
 * parameter map during parsing, so the tree holds no parameter nodes. For SELECT, fillColumns then
 * uses collectColumns to list every column the statement reads.
 */
package TorviNix;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A parsed statement: its command, its tree, LIMIT and the columns it writes. parse() is the SQL
 * parser; @name parameters are bound to their values while parsing.
 */
public class ParsedQuery {
    private final CommandType commandType;
    private final SqlStatement statement;
    private final Limit limit;
    private final Update update;

    /**
     * The int limit is boxed into Limit. SELECT, DELETE and EXEC pass an empty column list.
     */
    ParsedQuery(CommandType commandType, SqlStatement statement, int limit, ItemList<String> updateColumns) {
        this.commandType = commandType;
        this.statement = statement;
        this.limit = new Limit(limit);
        this.update = new Update(updateColumns);
    }

    public static ParsedQuery parse(String sql) throws LdapException {
        return parse(sql, null);
    }

    /** Parses sql; parameters maps names (with or without the @) to values. */
    public static ParsedQuery parse(String sql, Map<String, ?> parameters) throws LdapException {
        return new Parser(sql, parameters).statement();
    }

    /**
     * True only for text that is blank, null or only comments, where statement() returns UNKNOWN
     * with no tree.
     */
    public boolean isEmpty() {
        return statement == null;
    }

    public CommandType getCommandType() {
        return commandType;
    }

    public SqlStatement getStatement() {
        return statement;
    }

    public Limit getLimit() {
        return limit;
    }

    public Update getUpdate() {
        return update;
    }

    /** LIMIT n; 0 when there is none. */
    public static final class Limit {
        private final Integer value;

        Limit(int value) {
            this.value = value;
        }

        public Integer getValue() {
            return value;
        }
    }

    /** The columns an UPDATE sets or an INSERT fills. */
    public static final class Update {
        private final ItemList<String> columnNames;

        Update(ItemList<String> columnNames) {
            this.columnNames = columnNames;
        }

        public ItemList<String> getColumnNames() {
            return columnNames;
        }
    }

    /** Adds every column that expr reads to out. */
    static void collectColumns(EntityArray expr, List<ColumnRef> out) {
        // A null expr matches no instanceof test, so a missing WHERE adds nothing. Literals and
        // other node kinds add nothing either.
        if (expr instanceof ColumnRef) {
            out.add((ColumnRef) expr);
        } else if (expr instanceof FunctionCall) {
            for (EntityArray a : ((FunctionCall) expr).getArguments()) collectColumns(a, out);
            // Expressions in OVER (PARTITION BY ... ORDER BY ...) count as reads too.
            WindowSpec w = ((FunctionCall) expr).getWindow();
            if (w != null) {
                for (EntityArray p : w.getPartitionBy()) collectColumns(p, out);
                for (SelectItem o : w.getOrderBy()) collectColumns(o.getExpression(), out);
            }
        } else if (expr instanceof Assignment) {
            collectColumns(((Assignment) expr).getValue(), out);
        } else if (expr instanceof Comparison) {
            collectColumns(((Comparison) expr).getLeft(), out);
            collectColumns(((Comparison) expr).getRight(), out);
        } else if (expr instanceof CompoundExpression) {
            collectColumns(((CompoundExpression) expr).getLeft(), out);
            collectColumns(((CompoundExpression) expr).getRight(), out);
        } else if (expr instanceof ArithmeticExpression) {
            collectColumns(((ArithmeticExpression) expr).getLeft(), out);
            collectColumns(((ArithmeticExpression) expr).getRight(), out);
        } else if (expr instanceof NotExpression) {
            collectColumns(((NotExpression) expr).getOperand(), out);
        } else if (expr instanceof ExpressionList) {
            for (EntityArray e : ((ExpressionList) expr).getElements()) collectColumns(e, out);
        }
    }

    /**
     * kind is one of the constants below. pos is the 0-based offset of the token's first
     * character, which error messages use; END's pos is the text length.
     */
    private static final class Token {
        static final int IDENT = 0, QUOTED = 1, STRING = 2, NUMBER = 3, PARAM = 4, SYMBOL = 5, END = 6;
        final int kind;
        final String text;
        final int pos;

        Token(int kind, String text, int pos) {
            this.kind = kind;
            this.text = text;
            this.pos = pos;
        }
    }

    private static final class Parser {
        /**
         * Words that can neither be a bare alias nor start an expression. This lets optAlias stop
         * at FROM or WHERE, and lets CASE parsing stop at WHEN, THEN, ELSE and END.
         */
        private static final String[] RESERVED = {"FROM", "WHERE", "GROUP", "ORDER", "LIMIT", "BY", "AS", "AND", "OR",
            "NOT", "ON", "ASC", "DESC", "HAVING", "UNION", "SET", "VALUES", "INTO", "IS", "IN", "LIKE", "THEN", "ELSE",
            "END", "WHEN", "OVER", "PARTITION"};
        private final List<Token> tokens = new ArrayList<Token>();
        private final Map<String, Object> parameters = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
        private int at;

        Parser(String sql, Map<String, ?> params) throws LdapException {
            // Keys lose a leading @, so "@id" and "id" name the same parameter. If the map holds
            // both, the one iterated last wins.
            if (params != null)
                for (Map.Entry<String, ?> e : params.entrySet())
                    parameters.put(e.getKey().startsWith("@") ? e.getKey().substring(1) : e.getKey(), e.getValue());
            // Null text is tokenized as empty and so parses to an UNKNOWN query.
            tokenize(sql == null ? "" : sql);
        }

        private void tokenize(String s) throws LdapException {
            int i = 0, n = s.length();
            while (i < n) {
                char c = s.charAt(i);
                int start = i;
                // Whitespace is skipped. A "--" comment runs to the newline and yields no token.
                if (Character.isWhitespace(c)) {
                    i++;
                } else if (c == '-' && i + 1 < n && s.charAt(i + 1) == '-') {
                    while (i < n && s.charAt(i) != '\n') i++;
                } else if (c == '\'' || ((c == 'N' || c == 'n') && i + 1 < n && s.charAt(i + 1) == '\'')) {
                    // Steps over the N prefix, so N'abc' becomes the same STRING token as 'abc'.
                    if (c != '\'') i++;
                    StringBuilder b = new StringBuilder();
                    for (i++;; i++) {
                        if (i >= n) throw error(start, "Unterminated string literal");
                        if (s.charAt(i) == '\'') {
                            // A doubled quote is an escaped quote: 'it''s' gives it's.
                            if (i + 1 < n && s.charAt(i + 1) == '\'') i++;
                            else break;
                        }
                        b.append(s.charAt(i));
                    }
                    // Steps past the closing quote.
                    i++;
                    tokens.add(new Token(Token.STRING, b.toString(), start));
                } else if (c == '[' || c == '"' || c == '`') {
                    // [ closes with ], and " and ` close with themselves. A doubled closer is kept
                    // once, so [a]]b] gives the name a]b.
                    char close = c == '[' ? ']' : c;
                    StringBuilder b = new StringBuilder();
                    for (i++;; i++) {
                        if (i >= n) throw error(start, "Unterminated quoted name");
                        if (s.charAt(i) == close) {
                            if (i + 1 < n && s.charAt(i + 1) == close) i++;
                            else break;
                        }
                        b.append(s.charAt(i));
                    }
                    i++;
                    tokens.add(new Token(Token.QUOTED, b.toString(), start));
                } else if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(s.charAt(i + 1)))) {
                    while (i < n && (Character.isDigit(s.charAt(i)) || s.charAt(i) == '.')) i++;
                    // An exponent with an optional sign joins the number, so 1.5e-3 is one NUMBER
                    // token. The part before it takes any run of digits and dots.
                    if (i < n && (s.charAt(i) == 'e' || s.charAt(i) == 'E')) {
                        i++;
                        if (i < n && (s.charAt(i) == '+' || s.charAt(i) == '-')) i++;
                        while (i < n && Character.isDigit(s.charAt(i))) i++;
                    }
                    tokens.add(new Token(Token.NUMBER, s.substring(start, i), start));
                } else if (c == '@' || Character.isLetter(c) || c == '_') {
                    i++;
                    while (i < n && (Character.isLetterOrDigit(s.charAt(i)) || s.charAt(i) == '_' || s.charAt(i) == '$' || s.charAt(i) == '#')) i++;
                    // A bare @ with no name after it is an error.
                    if (c == '@' && i == start + 1) throw error(start, "Parameter name expected");
                    // The PARAM text drops the @, matching the stripped map keys.
                    tokens.add(new Token(c == '@' ? Token.PARAM : Token.IDENT, s.substring(c == '@' ? start + 1 : start, i), start));
                } else {
                    // Two-character operators are tried first, so "<=" is one token and not "<"
                    // then "=".
                    String two = i + 1 < n ? s.substring(i, i + 2) : "";
                    if (two.equals("<>") || two.equals("!=") || two.equals("<=") || two.equals(">=")) i += 2;
                    else if ("=<>+-*/%(),.;".indexOf(c) >= 0) i++;
                    else throw error(start, "Unexpected character '" + c + "'");
                    tokens.add(new Token(Token.SYMBOL, s.substring(start, i), start));
                }
            }
            // The END sentinel lets peek and isKw look at the end without a bounds check.
            tokens.add(new Token(Token.END, "", n));
        }

        private static LdapException error(int pos, String what) {
            // Reports a 1-based position: a token at offset 7 is reported at position 8.
            return ExceptionFactory.create(ErrorSource.SQL, "Syntax error at position " + (pos + 1) + ": " + what + ".");
        }

        private LdapException expected(String what) {
            Token t = peek();
            // For example, expected("FROM") at a WHERE token gives "FROM expected near 'WHERE'".
            return error(t.pos, what + " expected" + (t.kind == Token.END ? " but the statement ended" : " near '" + t.text + "'"));
        }

        private Token peek() {
            return tokens.get(at);
        }

        private Token next() {
            return tokens.get(at++);
        }

        private boolean isKw(int offset, String kw) {
            // Lookahead past the end is clamped to the END token, which is never an IDENT.
            Token t = tokens.get(Math.min(at + offset, tokens.size() - 1));
            return t.kind == Token.IDENT && t.text.equalsIgnoreCase(kw);
        }

        private boolean kw(String kw) {
            if (!isKw(0, kw)) return false;
            at++;
            return true;
        }

        private void expectKw(String kw) throws LdapException {
            if (!kw(kw)) throw expected(kw);
        }

        private boolean isSym(String sym) {
            return peek().kind == Token.SYMBOL && peek().text.equals(sym);
        }

        private boolean sym(String sym) {
            if (!isSym(sym)) return false;
            at++;
            return true;
        }

        private void expectSym(String sym) throws LdapException {
            if (!sym(sym)) throw expected("'" + sym + "'");
        }

        private boolean isReserved(Token t) {
            if (t.kind != Token.IDENT) return false;
            for (String r : RESERVED)
                if (r.equalsIgnoreCase(t.text)) return true;
            return false;
        }

        private String name() throws LdapException {
            Token t = peek();
            if (t.kind != Token.IDENT && t.kind != Token.QUOTED) throw expected("A name");
            at++;
            return t.text;
        }

        private String optAlias() throws LdapException {
            // After AS the alias may also be a string literal, as in AS 'Total'.
            if (kw("AS")) return peek().kind == Token.STRING ? next().text : name();
            Token t = peek();
            // Without AS, only a quoted name or a non-reserved identifier is an alias. So in
            // "SELECT a FROM t", FROM is not taken as a's alias.
            if (t.kind == Token.QUOTED || (t.kind == Token.IDENT && !isReserved(t))) return next().text;
            return null;
        }

        private ResolverContext table() throws LdapException {
            List<String> parts = new ArrayList<String>();
            parts.add(name());
            while (sym(".")) parts.add(name());
            // Passes the third-last, second-last and last dotted parts, with null where absent. So
            // "s.t" gives null, s, t, and parts before the last three are dropped.
            int k = parts.size();
            return new ResolverContext(k > 2 ? parts.get(k - 3) : null, k > 1 ? parts.get(k - 2) : null, parts.get(k - 1));
        }

        ParsedQuery statement() throws LdapException {
            ParsedQuery q;
            // Empty input yields an UNKNOWN query with a null statement instead of an error.
            if (peek().kind == Token.END) return new ParsedQuery(CommandType.UNKNOWN, null, 0, new ItemList<String>());
            // Keywords match ignoring case, so "select" works; EXEC and EXECUTE both lead to
            // exec().
            if (kw("SELECT")) q = select();
            else if (kw("INSERT")) q = insert();
            else if (kw("UPDATE")) q = update();
            else if (kw("DELETE")) q = delete();
            else if (kw("EXEC") || kw("EXECUTE")) q = exec();
            else throw expected("SELECT, INSERT, UPDATE, DELETE or EXEC");
            // One trailing semicolon is allowed. Anything left after it, such as a HAVING clause,
            // is rejected here.
            sym(";");
            if (peek().kind != Token.END) throw expected("The end of the statement");
            return q;
        }

        private ParsedQuery select() throws LdapException {
            List<Assignment> items = new ArrayList<Assignment>();
            do {
                // A continue inside do-while jumps to the sym(",") test, so "*" takes no alias.
                if (sym("*")) {
                    items.add(new Assignment("*", null));
                    continue;
                }
                EntityArray e = expr();
                String alias = optAlias();
                if (e instanceof FunctionCall) {
                    FunctionCall f = (FunctionCall) e;
                    // The call is rebuilt so the alias travels with it, and its OVER window is
                    // copied across.
                    FunctionCall g = new FunctionCall(f.getName(), alias, f.getArguments());
                    g.setWindow(f.getWindow());
                    items.add(g);
                } else if (e instanceof ColumnRef) {
                    items.add(new Assignment(((ColumnRef) e).getName(), alias, e));
                } else {
                    // An unaliased expression is named by its 1-based position: a third item "a +
                    // 1" becomes Expr3.
                    items.add(new Assignment(alias != null ? alias : "Expr" + (items.size() + 1), alias, e));
                }
            } while (sym(","));
            expectKw("FROM");
            ResolverContext table = table();
            // A table alias is consumed so that a WHERE after it still parses.
            optAlias();
            // WHERE is parsed before the items are attached. The clauses must come in the order
            // WHERE, GROUP BY, ORDER BY, LIMIT.
            SelectList st = new SelectList(table, kw("WHERE") ? expr() : null);
            st.getSelectItems().addAll(items);
            if (kw("GROUP")) {
                expectKw("BY");
                do st.getGroupBy().add(expr()); while (sym(","));
            }
            // The ORDER BY items go into st.getItems(), which fillColumns scans later.
            if (kw("ORDER")) orderBy(st.getItems());
            int limit = 0;
            if (kw("LIMIT")) {
                EntityArray e = primary();
                // LIMIT 10 and LIMIT @n both give a ValueExpression here, since parameters are
                // already literals. Anything else, such as a column, gives -1.
                limit = e instanceof ValueExpression ? StringUtil.toInt(((ValueExpression) e).getData().asString(""), -1) : -1;
                // The position is that of the LIMIT value token just consumed.
                if (limit < 0) throw error(tokens.get(at - 1).pos, "LIMIT takes a whole number");
            }
            fillColumns(st, items);
            return new ParsedQuery(CommandType.SELECT, st, limit, new ItemList<String>());
        }

        /** The fetch list: * or the column items, then the further columns the statement reads. */
        private static void fillColumns(SelectList st, List<Assignment> items) {
            // Refs collects every column read by the items, WHERE, GROUP BY and ORDER BY.
            List<ColumnRef> refs = new ArrayList<ColumnRef>();
            for (Assignment a : items) {
                if (a.getValue() == null || a.getValue() instanceof ColumnRef) st.getColumns().add(a);
                // A * item (value null) ends the scan. The fetch list is then the plain columns
                // before it plus *, for example "SELECT a, *" gives a and *.
                if (a.getValue() == null) return;
                collectColumns(a.getValue(), refs);
            }
            collectColumns(st.getCriteria(), refs);
            for (EntityArray g : st.getGroupBy()) collectColumns(g, refs);
            for (SelectItem o : st.getItems()) collectColumns(o.getExpression(), refs);
            for (ColumnRef r : refs) {
                boolean known = false;
                // Names are compared ignoring case. For "SELECT a, b+c FROM t WHERE d=1" the list
                // becomes a, b, c, d, with a added once.
                for (Assignment a : st.getColumns()) known |= a.getName().equalsIgnoreCase(r.getName());
                if (!known) st.getColumns().add(new Assignment(r.getName(), r));
            }
        }

        private ParsedQuery insert() throws LdapException {
            expectKw("INTO");
            // INSERT needs an explicit column list; there is no WHERE.
            SqlStatement st = new SqlStatement(table(), null);
            ItemList<String> names = new ItemList<String>();
            expectSym("(");
            do names.add(name()); while (sym(","));
            expectSym(")");
            expectKw("VALUES");
            expectSym("(");
            List<EntityArray> values = new ArrayList<EntityArray>();
            do values.add(expr()); while (sym(","));
            // Checked before ")" is consumed, so two columns with three values reports "As many
            // values as columns (2) expected near ')'".
            if (values.size() != names.size()) throw expected("As many values as columns (" + names.size() + ")");
            expectSym(")");
            // Column i is paired with value i.
            for (int i = 0; i < names.size(); i++) st.getAssignments().add(new Assignment(names.get(i), values.get(i)));
            // The INSERT column names double as the Update columns.
            return new ParsedQuery(CommandType.INSERT, st, 0, names);
        }

        private ParsedQuery update() throws LdapException {
            ResolverContext table = table();
            expectKw("SET");
            List<Assignment> sets = new ArrayList<Assignment>();
            ItemList<String> names = new ItemList<String>();
            do {
                String col = name();
                // This "=" marks the assignment; the value after it is a full expression, so it
                // may itself be a comparison.
                expectSym("=");
                sets.add(new Assignment(col, expr()));
                names.add(col);
            } while (sym(","));
            SqlStatement st = new SqlStatement(table, kw("WHERE") ? expr() : null);
            st.getAssignments().addAll(sets);
            return new ParsedQuery(CommandType.UPDATE, st, 0, names);
        }

        private ParsedQuery delete() throws LdapException {
            expectKw("FROM");
            ResolverContext table = table();
            // DELETE carries only the table and the optional WHERE.
            return new ParsedQuery(CommandType.DELETE, new SqlStatement(table, kw("WHERE") ? expr() : null), 0, new ItemList<String>());
        }

        private ParsedQuery exec() throws LdapException {
            SqlStatement st = new SqlStatement(table(), null);
            // In "EXEC p @a = 1, @b = @x", the left-hand @a and @b are assignment names taken as
            // written, without a map lookup. Only @x on the right must have a value.
            if (peek().kind == Token.PARAM) {
                do {
                    if (peek().kind != Token.PARAM) throw expected("A parameter");
                    String p = next().text;
                    expectSym("=");
                    st.getAssignments().add(new Assignment(p, expr()));
                } while (sym(","));
            }
            return new ParsedQuery(CommandType.EXECUTE, st, 0, new ItemList<String>());
        }

        /**
         * Precedence from loosest to tightest: OR, AND, NOT, comparison, + and -, then * / and %,
         * then unary sign, then primary.
         */
        EntityArray expr() throws LdapException {
            EntityArray l = and();
            while (kw("OR")) l = new CompoundExpression(l, LogicalOp.Or, and());
            return l;
        }

        private EntityArray and() throws LdapException {
            EntityArray l = not();
            while (kw("AND")) l = new CompoundExpression(l, LogicalOp.And, not());
            return l;
        }

        private EntityArray not() throws LdapException {
            // NOT applies to the next NOT level, so NOT NOT x nests two nodes.
            if (kw("NOT")) return new NotExpression(not());
            return predicate();
        }

        private EntityArray predicate() throws LdapException {
            EntityArray l = additive();
            String[] ops = {"=", "<>", "!=", "<", "<=", ">", ">="};
            ComparisonOperator[] cops = {ComparisonOperator.EQUAL, ComparisonOperator.NOT_EQUAL, ComparisonOperator.NOT_EQUAL,
                ComparisonOperator.SMALLER, ComparisonOperator.SMALLER_EQUAL, ComparisonOperator.BIGGER, ComparisonOperator.BIGGER_EQUAL};
            // Tokens match whole, so "<" never matches a "<=" token. Only one comparison is taken;
            // a = b = c leaves "= c" for the caller to reject.
            for (int i = 0; i < ops.length; i++)
                if (sym(ops[i])) return new Comparison(l, cops[i], additive());
            // NOT is consumed here only when LIKE or IN comes right after it, so "a NOT LIKE b"
            // works and a bare NOT is left alone.
            boolean negated = (isKw(1, "LIKE") || isKw(1, "IN")) && kw("NOT");
            if (kw("LIKE")) {
                Comparison c = new Comparison(l, ComparisonOperator.LIKE, additive());
                // NOT LIKE becomes a NOT node around the LIKE comparison.
                return negated ? new NotExpression(c) : c;
            }
            if (kw("IN")) {
                expectSym("(");
                List<EntityArray> list = new ArrayList<EntityArray>();
                do list.add(expr()); while (sym(","));
                expectSym(")");
                // NOT IN uses its own operator instead of a NOT node.
                return new Comparison(l, negated ? ComparisonOperator.NOT_IN : ComparisonOperator.IN, new ExpressionList(list.toArray(new EntityArray[0])));
            }
            if (kw("IS")) {
                // IS NULL becomes NOT_DISTINCT_FROM null, and IS NOT NULL becomes DISTINCT_FROM
                // null. IS [NOT] DISTINCT FROM maps to the opposite operator.
                boolean not = kw("NOT");
                if (kw("NULL"))
                    return new Comparison(l, not ? ComparisonOperator.DISTINCT_FROM : ComparisonOperator.NOT_DISTINCT_FROM, new ValueExpression(ValueType.NULL, null));
                expectKw("DISTINCT");
                expectKw("FROM");
                return new Comparison(l, not ? ComparisonOperator.NOT_DISTINCT_FROM : ComparisonOperator.DISTINCT_FROM, additive());
            }
            return l;
        }

        private EntityArray additive() throws LdapException {
            EntityArray l = multiplicative();
            while (true) {
                if (sym("+")) l = new ArithmeticExpression(l, ArithmeticOperator.ADD, multiplicative());
                else if (sym("-")) l = new ArithmeticExpression(l, ArithmeticOperator.SUBTRACT, multiplicative());
                else return l;
            }
        }

        private EntityArray multiplicative() throws LdapException {
            EntityArray l = unary();
            while (true) {
                if (sym("*")) l = new ArithmeticExpression(l, ArithmeticOperator.MULTIPLY, unary());
                else if (sym("/")) l = new ArithmeticExpression(l, ArithmeticOperator.DIVIDE, unary());
                else if (sym("%")) l = new ArithmeticExpression(l, ArithmeticOperator.MODULO, unary());
                else return l;
            }
        }

        private EntityArray unary() throws LdapException {
            // A leading + is dropped.
            if (sym("+")) return unary();
            if (sym("-")) {
                // A minus before a number folds into the literal: a * -5 gives the NUMBER "-5".
                // Binary a - 5 never reaches here because additive takes its "-" first.
                if (peek().kind == Token.NUMBER) return new ValueExpression(ValueType.NUMBER, "-" + next().text);
                ArgumentList args = new ArgumentList();
                args.add(unary());
                // Any other operand becomes a one-argument NEGATE call, so - -5 gives NEGATE(-5).
                return new FunctionCall("NEGATE", args);
            }
            return primary();
        }

        private EntityArray primary() throws LdapException {
            Token t = peek();
            switch (t.kind) {
                case Token.NUMBER:
                    at++;
                    return new ValueExpression(ValueType.NUMBER, t.text);
                case Token.STRING:
                    at++;
                    return new ValueExpression(ValueType.STRING, t.text);
                case Token.PARAM:
                    at++;
                    return parameter(t);
                case Token.SYMBOL:
                    if (sym("(")) {
                        List<EntityArray> list = new ArrayList<EntityArray>();
                        do list.add(expr()); while (sym(","));
                        expectSym(")");
                        // A single parenthesized expression is returned itself with no wrapper
                        // node, while (1, 2) becomes an ExpressionList.
                        return list.size() == 1 ? list.get(0) : new ExpressionList(list.toArray(new EntityArray[0]));
                    }
                    throw expected("An expression");
                case Token.END:
                    throw expected("An expression");
                default:
                    break;
            }
            if (t.kind == Token.IDENT) {
                if (kw("NULL")) return new ValueExpression(ValueType.NULL, null);
                // The text is upper-cased, so true gives "TRUE".
                if (kw("TRUE") || kw("FALSE")) return new ValueExpression(ValueType.BOOLEAN, t.text.toUpperCase());
                if (kw("CASE")) return caseExpr();
                // CAST is a keyword only when "(" follows; otherwise it parses as an ordinary
                // name.
                if (isKw(0, "CAST") && tokens.get(at + 1).text.equals("(")) return cast();
                // Any other reserved word cannot start an expression.
                if (isReserved(t)) throw expected("An expression");
            }
            String first = name();
            // Only an unquoted name followed by "(" is a call. A quoted name is always a column.
            if (t.kind == Token.IDENT && sym("(")) return call(first);
            String table = null, column = first;
            // In a dotted name, table keeps the part before the last: a.b.c gives table b and
            // column c.
            while (sym(".")) {
                table = column;
                column = name();
            }
            return new ColumnRef(table, column);
        }

        private EntityArray call(String name) throws LdapException {
            ArgumentList args = new ArgumentList();
            // f() is allowed with no arguments.
            if (!sym(")")) {
                do args.add(expr()); while (sym(","));
                expectSym(")");
            }
            FunctionCall f = new FunctionCall(name, args);
            // IGNORE NULLS or RESPECT NULLS must be followed by OVER. The choice is stored as the
            // window option "ignore_nulls", true or false.
            Boolean ignoreNulls = kw("IGNORE") ? Boolean.TRUE : kw("RESPECT") ? Boolean.FALSE : null;
            if (ignoreNulls != null) expectKw("NULLS");
            // Without those words, OVER stays optional and a plain call has no window.
            if (ignoreNulls != null || isKw(0, "OVER")) {
                expectKw("OVER");
                f.setWindow(window());
                if (ignoreNulls != null) f.getWindow().getOptions().put("ignore_nulls", ignoreNulls);
            }
            return f;
        }

        /**
         * OVER () with neither PARTITION BY nor ORDER BY gives an empty window.
         */
        private WindowSpec window() throws LdapException {
            expectSym("(");
            WindowSpec w = new WindowSpec();
            if (kw("PARTITION")) {
                expectKw("BY");
                do w.getPartitionBy().add(expr()); while (sym(","));
            }
            if (kw("ORDER")) orderBy(w.getOrderBy());
            expectSym(")");
            return w;
        }

        /** The items of ORDER BY (ORDER read) into items, ASC unless DESC follows. */
        private void orderBy(List<SelectItem> items) throws LdapException {
            // An ASC after an item is consumed if present, and every item that is not DESC gets
            // Asc.
            expectKw("BY");
            do {
                EntityArray e = expr();
                items.add(new SelectItem(e, kw("DESC") ? SortOrder.Desc : (kw("ASC") ? SortOrder.Asc : SortOrder.Asc)));
            } while (sym(","));
        }

        private EntityArray caseExpr() throws LdapException {
            ArgumentList args = new ArgumentList();
            // The first argument is the CASE operand, or null for the WHEN-only form. At least one
            // WHEN must follow.
            args.add(isKw(0, "WHEN") ? null : expr());
            if (!isKw(0, "WHEN")) throw expected("WHEN");
            while (kw("WHEN")) {
                args.add(expr());
                expectKw("THEN");
                args.add(expr());
            }
            // The argument count shows whether an ELSE was given. CASE x WHEN 1 THEN 'a' ELSE 'b'
            // END gives [x, 1, 'a', 'b'], four arguments, so an ELSE is present. CASE WHEN c THEN
            // 1 END gives [null, c, 1], three, so there is none.
            if (kw("ELSE")) args.add(expr());
            expectKw("END");
            return new FunctionCall("CASE", args);
        }

        private EntityArray cast() throws LdapException {
            // Skips CAST and "(", which primary checked for before calling.
            at += 2;
            ArgumentList args = new ArgumentList();
            args.add(expr());
            expectKw("AS");
            String type = name();
            if (sym("(")) {
                // Type lengths must be numbers and are then dropped. CAST(x AS DECIMAL(10,2))
                // becomes CAST(x, 'DECIMAL').
                do if (next().kind != Token.NUMBER) throw error(tokens.get(at - 1).pos, "A length expected"); while (sym(","));
                expectSym(")");
            }
            expectSym(")");
            args.add(new ValueExpression(ValueType.STRING, type));
            return new FunctionCall("CAST", args);
        }

        private EntityArray parameter(Token t) throws LdapException {
            // A name absent from the map fails, while a name present with a null value becomes a
            // NULL literal.
            if (!parameters.containsKey(t.text)) throw error(t.pos, "No value was given for parameter @" + t.text);
            Object v = parameters.get(t.text);
            if (v == null) return new ValueExpression(ValueType.NULL, null);
            if (v instanceof Boolean) return new ValueExpression(ValueType.BOOLEAN, v.toString());
            // BigDecimal is tested before Number, which it also is. toPlainString writes 1E+3 as
            // "1000".
            if (v instanceof BigDecimal) return new ValueExpression(ValueType.NUMBER, ((BigDecimal) v).toPlainString());
            if (v instanceof Number) return new ValueExpression(ValueType.NUMBER, v.toString());
            // A java.util.Date becomes a DATETIME literal from its toString() text.
            if (v instanceof java.util.Date) return new ValueExpression(ValueType.DATETIME, v.toString());
            return new ValueExpression(ValueType.STRING, v.toString());
        }
    }
}
