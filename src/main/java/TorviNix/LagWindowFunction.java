/*
 * LAG window function: computeRow reads the offset and default value from the expression's
 * arguments, then stores each source row's value with them into the template window value, ordered
 * or unordered as the expression is. With the ignore_nulls option a null row value is replaced by
 * the last non-null value seen. getWindowItem yields a null-valued item for positions past the end
 * of the rows.
 */
package TorviNix;

import java.util.List;

public class LagWindowFunction extends AbstractWindowFunction {

	private int offset;
	private Object defaultValue;
	private boolean initialized;
	private boolean ignoreNulls;
	private Object lastNonNull = null;

	public LagWindowFunction(Expression expression, ColumnMeta  location,
			ResolverOptions context) {
		super(expression, location, context);
		// Reads "ignore_nulls" only when options exist; a missing key means false.
		ignoreNulls = ((WindowExpression) expression).getOptions() != null && Boolean.TRUE.equals(((WindowExpression) expression).getOptions().get("ignore_nulls"));
	}
	@SuppressWarnings("unchecked")
	private <T> T applyIgnoreNulls(T v) {
		if(ignoreNulls) {
			if(v != null)
				lastNonNull = v;
			else
				v = (T)lastNonNull;
		}
		return v;
	}
	@Override
	protected WindowValue getWindowItem(WindowRows rows, int pos, boolean fromEnd) {
		// Any position at or past the row count yields an item holding null rather than failing.
		if(rows.size() <= pos)
			return new DefaultWindowValue(null);
		return (WindowValue) rows.getRow(pos);
	}

	@Override
	public void addRow(String columnName, Cell sourceItem, Cell groupingItem,
			Cell hashTableItem, boolean generateKeys) throws Exception {
		if(hashTableItem == null)
			initializeColumn(columnName);
		if(generateKeys)
			resetColumn(columnName);
		if(getExpression().isWindowed())
			flushColumn(columnName);
	}
	private void initialize(List<Row> params) throws Exception {
		if(initialized)
			return;
		// The first argument gives the offset, defaulting to 1 when absent, so LAG(x) uses 1 and
		// LAG(x, 3) uses 3; a negative offset is rejected below, while zero passes.
		offset = params == null || params.size() < 1 ? 1 : getContext().withNullCheck(true).convertInt(params.get(0).getValue(), 1);
		if(offset < 0)
			throw ErrorWrapper.wrap(new ErrorInfo(393217, 
			"Offset parameter for LAG function cannot be a negative value.")); 
		// The second argument, when present, is converted twice with casting, the second time to
		// the function's data type with that type's default as fallback; without it the default
		// value is null.
		defaultValue = (params == null || params.size() < 2 ? null 
				: getContext().withCast(true).convertValue(
						getContext().withCast(true).convertValue(
								params.get(1).getValue()
								), getDataType(), 
						defaultFor(getDataType(), true)));										

		initialized = !getExpression().isOrdered();// ordered expressions re-read their parameters on every call
	}
	@Override
	public boolean isOrdered() {
		return false;
	}
	@Override
	public boolean isAggregated() {
		return false;
	}
	@Override
	protected Row computeRow(WindowValue templateValue, Row source)
			throws Exception {
		WindowExpression expression = ((WindowExpression) getExpression());
		initialize(expression.getArguments());
		// Clearing here keeps a non-null value from before the reset from filling nulls after it.
		if(expression.isReset())
			lastNonNull = null;
		if (getExpression().isOrdered())
			((DefaultWindowValue) templateValue).putOrdered(
					applyIgnoreNulls(source.getValue()), offset, 
					defaultValue);
		else
			((DefaultWindowValue) templateValue).putUnordered(
					applyIgnoreNulls(source.getValue()), offset, 
					defaultValue);
		return templateValue;
	}
}
