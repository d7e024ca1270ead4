package TorviNix;

/** A named relative date range (such as NEXT_WEEK) whose ends are DATETIME literals. */
abstract class DateRange {
    /**
     * Gives subclasses the statement's date formatter for writing their DATETIME ends.
     */
    protected final Context context;

    protected DateRange(Context context) {
        this.context = context;
    }

    public abstract String getName();

    public abstract ValueExpression getStartDate();

    public abstract ValueExpression getEndDate();
}
