package TorviNix;

/** JSON_MIN and JSON_MAX(json, path): the least or greatest numeric value the path finds; others are passed over. */
public class JsonMinMaxFunction extends Function {
	private final boolean max;

	public JsonMinMaxFunction(boolean max) {
		super(max ? "JSON_MAX" : "JSON_MIN", java.sql.Types.DOUBLE, 2, 2);
		this.max = max;
	}

	@Override
	public Object evaluate(Session session, Object[] operands) throws Exception {
		if (!checkArguments(operands, true)) {
			return null;
		}
		Double best = null;
		for (Object value : JsonSumFunction.extractJsonValues(operands)) {
			if (value != null && StringUtil.isNumeric((String) value)) {
				double d = Double.parseDouble(((String) value).trim());
				if (best == null || (max ? d > best : d < best)) {
					best = d;
				}
			}
		}
		return best;
	}
}
