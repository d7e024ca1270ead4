package TorviNix;

/** What date ranges need from the statement: how its dates are written. */
class Context {
    /**
     * Date ranges write their DATETIME ends with this formatter.
     */
    private final DateFormatter dateFormatter;

    Context(DateFormatter dateFormatter) {
        this.dateFormatter = dateFormatter;
    }

    public DateFormatter getDateFormatter() {
        return dateFormatter;
    }
}
