package TorviNix;

/** INTERVAL amount unit, e.g. 3 DAY. */
public class Interval extends EntityArray {
    private final long amount;
    private final String unit;

    public Interval(long amount, String unit) {
        this.amount = amount;
        this.unit = unit;
    }

    public long getAmount() {
        return amount;
    }

    public String getUnit() {
        return unit;
    }
}
