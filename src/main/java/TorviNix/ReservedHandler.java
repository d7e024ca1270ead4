package TorviNix;

import java.sql.Timestamp;

/** Writes DATE (91), TIME (92) and TIMESTAMP (93) values in the SQL text forms of their type. */
class ReservedHandler implements Handler {
    @Override
    public void handle(HandlerContext ctx) {
        Object v = ctx.value;
        if (v == null) {
            ctx.text = null;
            return;
        }
        DateTimeValue d;
        if (v instanceof DateTimeValue) d = (DateTimeValue) v;
        else if (v instanceof java.util.Date) d = new DateTimeValue(new Timestamp(((java.util.Date) v).getTime()).toLocalDateTime());
        else d = DateTimeValue.parse(v.toString());
        ctx.text = d.format(ctx.sqlType == 91 ? "yyyy-MM-dd" : ctx.sqlType == 92 ? "HH:mm:ss" : "yyyy-MM-dd HH:mm:ss");
    }
}
