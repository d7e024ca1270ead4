package TorviNix;

/**
 * LOCATE(substr, str[, start]): 1-based position of substr in str, or null if an argument is null.
 */
public class LocateFunction extends Function
{
	private static final Helper helper = new Helper();

	public LocateFunction()
	{
		super("LOCATE", java.sql.Types.INTEGER, 2, 3);
	}

	@Override
	public Object evaluate(Session session, Object[] args) throws Exception
	{
		this.checkArguments(args);

		if (this.isNull(args[0]) || this.isNull(args[1]))
		{
			return null;
		}

		String substr = converter.toText(args[0], null);
		String superstring = converter.toText(args[1], null);
		String startpos;
		if (args.length == 2)
		{
			// With two arguments, the helper receives no start, so the search runs from the
			// beginning.
			startpos = helper.apply(superstring, new String[] {substr});
		}
		else
		{
			// the start argument is 1-based, the helper expects 0-based
			int startindx = converter.toInt(args[2], 0) -1;
			startpos = helper.apply(superstring, new String[] {substr, startindx+""});
		}

		// Converts the helper's 0-based result to 1-based. A result that cannot be read as a
		// number falls back to -1 and yields 0.
		return (converter.toInt(startpos, -1) + 1);
	}
}
