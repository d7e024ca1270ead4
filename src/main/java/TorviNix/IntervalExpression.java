package TorviNix;

import java.time.Duration;
import java.time.temporal.ChronoUnit;
import java.util.Locale;

/** INTERVAL n unit as a Duration. */
public class IntervalExpression extends Expression {
    private final Interval interval;

    public IntervalExpression(Interval interval) {
        this.interval = interval;
    }

    @Override
    public Object evaluate(EvalContext context, Bindings bindings) {
        return Duration.of(interval.getAmount(), ChronoUnit.valueOf(interval.getUnit().toUpperCase(Locale.ROOT) + "S"));
    }

    @Override
    public DataType getType(EvalContext context) {
        return DataType.of(java.sql.Types.OTHER);
    }
}
