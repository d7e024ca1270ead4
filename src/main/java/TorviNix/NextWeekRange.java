/*
 * Gives the NEXT_WEEK date range: both ends start from today, move forward by seven minus its
 * day-of-week number, and are cut to midnight; the end adds seven more days.
 */
package TorviNix;

class NextWeekRange extends DateRange
{
	public NextWeekRange(Context context)
	{
		super(context);
	}

	@Override
	public String getName()
	{
		return "NEXT_WEEK";
	}

	@Override
	public ValueExpression getStartDate()
	{
		DateTimeValue date = new DateTimeValue();
		// For example, a day-of-week of 3 moves the date forward 4 days.
		date.addDays(7 - date.getDayOfWeek());
		date = new DateTimeValue(date.getYear(), date.getMonth(), date.getDay(), 0, 0, 0);

		return new ValueExpression(ValueType.DATETIME, context.getDateFormatter().format(date));
	}

	@Override
	public ValueExpression getEndDate()
	{
		DateTimeValue date = new DateTimeValue();
		// This is the start offset plus 7, so the range spans seven days.
		date.addDays(7 - date.getDayOfWeek() + 7);
		date = new DateTimeValue(date.getYear(), date.getMonth(), date.getDay(), 0, 0, 0);

		return new ValueExpression(ValueType.DATETIME, context.getDateFormatter().format(date));
	}
}
