/*
 * ISNULL function whose evaluate picks between its two arguments and converts the choice to the
 * session's data type when one is set; isNullable reports the ignoreNulls flag given at
 * construction.
 */
package TorviNix;

public class IsNullFunction extends Function {
	private boolean ignoreNulls;
	public IsNullFunction() {
		this(false);
	}
	public IsNullFunction(boolean ignoreNulls) {
		super("ISNULL", -99, 2, 2);
		this.ignoreNulls = ignoreNulls;
	}
	@Override
	public Object evaluate(Session session, Object[] parameters) throws Exception {
		// returns the first argument unless it is null, else the second one
		validateArgs(parameters);
		Object value = parameters[0] == null ? parameters[1] : parameters[0];
		DataType dataType = session.getDataType();
		// Without a session data type the chosen argument, possibly null, is returned unconverted.
		if(dataType != null)
			value = ValueConverter.convert(value, dataType.typeCode, dataType.format, null);
		return value;
	}
	@Override
	public boolean isNullable() {
		return ignoreNulls;
	}
}
