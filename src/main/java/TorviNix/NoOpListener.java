/*
 * Answers the Listener callbacks by doing nothing and gives an empty label, so a caller can pass
 * the shared instance wherever listener events should be dropped.
 */
package TorviNix;

public class NoOpListener implements Listener
{
	@Override
	public String getLabel()
	{
		// An empty string, not null.
		return "";
	}

	@Override
	public void onNode(AttributeGroup attgroup) throws Exception
	{
		// ignore
	}

	@Override
	public void onEntry(AttributeGroup attgroup, EntryReader it) throws Exception
	{
		// ignore
	}

	@Override
	public void onEntryIndexed(AttributeGroup attgroup, EntryReader it, int entrynumber) throws Exception
	{
		// ignore
	}

	@Override
	public void onAttribute(AttributeGroup attgroup, String attribute, boolean attEnabled, int attTblIndx) throws Exception
	{
		// ignore
	}

	@Override
	public void onFlag(int entrynumber, String alias, boolean isEnabled) throws Exception
	{
		// ignore
	}

	@Override
	public void onPair(ValuePair pair, PropertyInfo prop) throws Exception
	{
		// ignore
	}

	@Override
	public void onTarget(ResultSource resultSource, ResultKey value) throws Exception
	{
		// ignore
	}

	@Override
	public void onRecord(EntryReader it) throws Exception
	{
		// ignore
	}

	@Override
	public void onError(Exception e, Bindings bindings) throws Exception
	{
		// ignore
	}

	@Override
	public void onStatement(SqlStatement statement, EntryReader it) throws Exception
	{
		// ignore
	}


	/**
	 * One shared object serves every caller because the class holds no state.
	 */
	private static NoOpListener INSTANCE = new NoOpListener();
	public static NoOpListener getInstance()
	{
		return INSTANCE;
	}

	/**
	 * There is nothing to clear because no state is held.
	 */
	@Override
	public void reset()
	{

	}

	/**
	 * Closing releases nothing, so the shared instance stays usable after close.
	 */
	@Override
	public void close() throws Exception
	{
		// ignore
	}
}
