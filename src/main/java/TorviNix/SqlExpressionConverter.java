/*
 * Turns SQL syntax tree nodes into relational-algebra expressions by recursive dispatch on node
 * type. convert handles the general cases and passes function calls, comparisons and DISTINCT FROM
 * tests to helper methods, which call convert back for each child. Function names select a
 * specific expression class, and CASE is rebuilt from its flat argument list. IN and DISTINCT FROM
 * comparisons are reshaped into operand lists compared against lists of rows. The class has no
 * fields, so the shared INSTANCE serves every caller.
 */
package TorviNix;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts expressions of SQL AST to those of relational algebra.
 */
public class SqlExpressionConverter implements ExpressionConverter {

	public static SqlExpressionConverter INSTANCE = new SqlExpressionConverter();

	public SqlExpressionConverter() {
	}

	@Override
	public Expression convert(EntityArray expr) throws Exception {
		// A node matching several of these types takes the first branch. A null input fails every
		// instanceof test and reaches the null check; any other unmatched node throws.
		if (expr instanceof ValueExpression) {
			return new ValueData(expr.getValue());
		} else if (expr instanceof ArithmeticExpression) {
			ArithmeticExpression le = (ArithmeticExpression) expr;
			Expression lo = convert(le.getLeft());
			ArithmeticOperator lop = le.getOperator();
			Expression ro = convert(le.getRight());
			return new ArithmeticOperation(lo, lop, ro);
		} else if (expr instanceof Comparison) {
			return convertComparison((Comparison) expr);
		} else if (expr instanceof DistinctFromExpression) {
			return convertDistinctFrom((DistinctFromExpression) expr);
		} else if (expr instanceof FunctionCall) {
			return convertFunction((FunctionCall) expr);
		} else if (expr instanceof ColumnRef) {
			return new ColumnExpression((ColumnRef) expr);
		} else if (expr instanceof ConstantExpression) {
			return convertConstant((ConstantExpression) expr);
		} else if (expr instanceof Parenthesized) { // parentheses
			return convert(((Parenthesized) expr).getInner());
		} else if (expr instanceof NotExpression) {
			return new NotPredicate(convert(((NotExpression) expr).getOperand()));
		} else if (expr instanceof CompoundExpression) {
			CompoundExpression compoundExpr = (CompoundExpression) expr;
			Expression lexpr = convert(compoundExpr.getLeft());
			LogicalOp logOp = compoundExpr.getOperator();
			Expression rexpr = convert(compoundExpr.getRight());
			return new LogicalPredicate(lexpr, logOp, rexpr);
		} else if (expr instanceof IdentifierPath) {
			return new PathExpression((IdentifierPath) expr);
		} else if (expr instanceof Identifier) {
			return new PathExpression(new IdentifierPath((Identifier) expr));
		} else if (expr instanceof Interval && Configuration.instance.getBoolean(ConfigOption.SupportIntervalExpressions, false)) {
			return new IntervalExpression((Interval) expr);
		} else if (expr instanceof Subquery) {
			return new SubqueryExpression(((Subquery) expr).getQuery());
		} else if (expr instanceof NameNode) {
			return new ColumnExpression(new IdentifierPath(new Identifier(((NameNode) expr).getName())));
		} else if (null == expr) {
			return null;
		}

		throw ExceptionFactory.create(ErrorSource.SQL, "Unsupported expression.");
	}

	/**
	 * Argument 0 is the CASE operand, null for a searched CASE, followed by WHEN/THEN pairs and an
	 * optional trailing ELSE. With six arguments [op, w1, t1, w2, t2, e] the loop takes pairs at
	 * 1-2 and 3-4 and leaves i at 5 for the ELSE; with five arguments no ELSE remains.
	 */
	protected Expression convertCase(FunctionCall function) throws Exception {
		ArgumentList args = function.getArguments();
		if (args.size() == 0) {
			throw ExceptionFactory.create(ErrorSource.SQL, "Invalid CASE clause.");
		}

		List<CaseBranch> whenThenClauses = new ArrayList<CaseBranch>((args.size() - 1) / 2);
		Expression base = null;
		EntityArray operand = args.get(0);
		if (operand != null) {
			base = convert(operand);
		}
		CaseBranch elseClause = null;
		int i = 1;
		for (; i + 1 < args.size();) {
			Expression when = convert(args.get(i++));
			if (i >= args.size()) {
				throw ExceptionFactory.create(ErrorSource.SQL, "It expects the THEN clause.");
			}
			Expression then = convert(args.get(i++));
			whenThenClauses.add(new CaseBranch(when, then));
		}
		if (i < args.size()) {
			Expression then = convert(args.get(i));
			// The ELSE becomes a branch whose condition is the constant TRUE.
			elseClause = new CaseBranch(ValueData.TRUE, then);
		}
		return new CaseExpression(function, base, whenThenClauses, elseClause);
	}

	protected Expression convertConstant(ConstantExpression constant) throws Exception {
		return new ValueData(constant.getValue());
	}

	protected Expression convertFunction(FunctionCall function) throws Exception {
		// UTC_TIMESTAMP() anywhere in the statement is SYSUTCDATETIME()
		UtcTimestampRewriter utc = new UtcTimestampRewriter();
		if (utc.matches(function)) function = (FunctionCall) utc.rewrite(function);
		String name = function.getName();

		// CASE is handled before the arguments are converted because convertCase pairs and
		// converts them itself.
		if (StringUtil.equalsIgnoreCase("CASE", name)) {
			return convertCase(function);
		}

		ArgumentList args = function.getArguments();
		List<Expression> arguments = new ArrayList<Expression>(args.size());
		for (int i = 0; i < args.size(); i++) {
			arguments.add(convert(args.get(i)));
		}

		if (StringUtil.equalsIgnoreCase("CAST", name)) {
			return new CastFunction(function, arguments);
		} else if (StringUtil.equalsIgnoreCase("GREATEST", name)) {
			return new GreatestFunction(function, arguments);
		} else if (StringUtil.equalsIgnoreCase("LEAST", name)) {
			return new LeastFunction(function, arguments);
		} else if (StringUtil.equalsIgnoreCase("ABS", name)) {
			return new AbsFunction(function, arguments);
		} else if (StringUtil.equalsIgnoreCase("POWER", name)) {
			return new PowerFunction(function, arguments);
		} else if (StringUtil.equalsIgnoreCase("EXPR", name)) {
			return new ExprFunction(function, arguments);
		} else if (StringUtil.equalsIgnoreCase("SUM", name)) {
			return new SumFunction(function, arguments);
		} else if (StringUtil.equalsIgnoreCase("AVG", name)) {
			return new AvgFunction(function, arguments);
		} else if (StringUtil.equalsIgnoreCase("NEGATE", name)) {
			return new NegateFunction(function, arguments);
		} else if (StringUtil.equalsIgnoreCase("_ROW_NUMBER_", name)) {
			return new RowNumberFunction(function, arguments);
		} else if (StringUtil.equalsIgnoreCase("MOD", name)) {
			return new ModFunction(function, arguments);
		} else if (StringUtil.equalsIgnoreCase("JSON_EXTRACT", name)
				|| StringUtil.equalsIgnoreCase("JSON_COUNT", name)
				|| StringUtil.equalsIgnoreCase("JSON_SUM", name)
				|| StringUtil.equalsIgnoreCase("JSON_MIN", name)
				|| StringUtil.equalsIgnoreCase("JSON_MAX", name)) {
			return new JsonFunction(function, name, arguments);
		}

		// Any other name, after the case-insensitive checks above, becomes a generic function.
		return new GenericFunction(function, function.getName(), arguments);
	}

	private Predicate convertComparison(Comparison comparison) throws Exception {
		// A FALSE comparison becomes a constant false boolean without converting either side.
		if (comparison.getOperator() == ComparisonOperator.FALSE) {
			return new ValueData(new LiteralValue(ValueType.BOOLEAN, "FALSE"));
		}

		EntityArray left = comparison.getLeft();
		EntityArray right = comparison.getRight();
		ComparisonOperator op = comparison.getOperator();

		// IN and DISTINCT FROM comparisons take list operands and go through convertInPredicate;
		// every other operator compares two single expressions.
		if (op == ComparisonOperator.IN || op == ComparisonOperator.NOT_IN
				|| op == ComparisonOperator.DISTINCT_FROM || op == ComparisonOperator.NOT_DISTINCT_FROM) {
			return convertInPredicate(left, right, op);
		}

		Expression l = convert(left);
		Expression r = convert(right);
		return new ComparisonPredicate(l, op, r);
	}

	private ComparisonPredicate convertDistinctFrom(DistinctFromExpression distinctFrom) throws Exception {
		// A negated test maps to NOT_DISTINCT_FROM and the plain form to DISTINCT_FROM.
		return convertInPredicate(distinctFrom.getLeft(), distinctFrom.getRight(),
				distinctFrom.isNegated() ? ComparisonOperator.NOT_DISTINCT_FROM : ComparisonOperator.DISTINCT_FROM);
	}

	private ComparisonPredicate convertInPredicate(EntityArray left, EntityArray right, ComparisonOperator op)
			throws Exception {
		List<Expression> operand = convertOperands(left);

		List<List<Expression>> value = convertRowValues(right);

		return new ComparisonPredicate(operand, op, value);
	}

	private List<Expression> convertOperands(EntityArray expr) throws Exception {
		// An ExpressionList gives one operand per element; any other node gives a one-element
		// list.
		if (expr instanceof ExpressionList) {
			EntityArray[] arr = ((ExpressionList) expr).getElements();
			List<Expression> operands = new ArrayList<Expression>(arr.length);
			for (int i = 0; i < arr.length; i++) {
				operands.add(convert(arr[i]));
			}
			return operands;
		} else {
			List<Expression> operands = new ArrayList<Expression>(1);
			operands.add(convert(expr));
			return operands;
		}
	}

	/**
	 * Returns rows of values. A single node is one row of one value. A list whose first element is
	 * itself a list gives one row per element, so elements (1, 2) and (3, 4) give rows [1, 2] and
	 * [3, 4]. Otherwise the whole list is one row, so 1, 2, 3 yields the single row [1, 2, 3].
	 * Only the first element decides the shape, and an empty list gives one empty row.
	 */
	private List<List<Expression>> convertRowValues(EntityArray expr) throws Exception {
		List<List<Expression>> values = new ArrayList<List<Expression>>();

		if (!(expr instanceof ExpressionList)) {
			List<Expression> value = new ArrayList<Expression>(1);
			value.add(convert(expr));
			values.add(value);
		} else {
			EntityArray[] arr = ((ExpressionList) expr).getElements();
			if (arr.length > 0 && arr[0] instanceof ExpressionList) {
				for (int i = 0; i < arr.length; i++) {
					List<Expression> value = convertOperands(arr[i]);
					values.add(value);
				}
			} else {
				List<Expression> value = convertOperands(expr);
				values.add(value);
			}
		}
		return values;
	}
}
