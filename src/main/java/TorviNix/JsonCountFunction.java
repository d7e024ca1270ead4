package TorviNix;

/** JSON_COUNT(json, path): how many non-null values the path finds (JsonSumFunction.extractJsonValues). */
public class JsonCountFunction extends Function {

	public JsonCountFunction() {
		super("JSON_COUNT", java.sql.Types.INTEGER, 2, 2);
	}

	@Override
	public Object evaluate(Session session, Object[] operands) throws Exception {
		if (!checkArguments(operands, true)) {
			return null;
		}
		int count = 0;
		for (Object value : JsonSumFunction.extractJsonValues(operands)) {
			if (value != null) {
				count++;
			}
		}
		return count;
	}
}
