/*
 * Turns a value into SQL date or time text based on the target sqlType. Values that are not
 * already DateTimeValue are converted or parsed first.
 */
package TorviNix;

import java.sql.Timestamp;
import java.sql.Types;

/** Writes DATE (91), TIME (92) and TIMESTAMP (93) values in the SQL text forms of their type. */
class DateTimeHandler implements Handler {
    @Override
    public void handle(HandlerContext ctx) {
        Object v = ctx.value;
        if (v == null) {
            ctx.text = null;
            return;
        }
        DateTimeValue d;
        // java.util.Date, including its java.sql subclasses, goes through Timestamp to get local
        // date-time fields. Any other object is parsed from its toString text.
        if (v instanceof DateTimeValue) d = (DateTimeValue) v;
        else if (v instanceof java.util.Date) d = new DateTimeValue(new Timestamp(((java.util.Date) v).getTime()).toLocalDateTime());
        else d = DateTimeValue.parse(v.toString());
        // Any code other than DATE or TIME, not only TIMESTAMP, gets the full date and time form.
        ctx.text = d.format(ctx.sqlType == Types.DATE ? "yyyy-MM-dd" : ctx.sqlType == Types.TIME ? "HH:mm:ss" : "yyyy-MM-dd HH:mm:ss");
    }
}
