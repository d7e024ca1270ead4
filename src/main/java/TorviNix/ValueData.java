/*
 * Holds a constant and a coarse ValueType, which is chosen from the value's class or given along
 * with text. Evaluation returns the value whatever the context, and the SQL type comes from
 * ValueConverter.typeOf.
 */
package TorviNix;

import java.math.BigDecimal;

/** A typed constant: a literal's value, or a constant in the evaluated tree. */
public class ValueData extends Predicate {
    public static final ValueData TRUE = new ValueData(Boolean.TRUE);

    private final ValueType type;
    private final Object value;

    public ValueData(Object value) {
        this.value = value;
        // Boolean and Date are not Number, so each gets its own type, and any other class, not
        // only String, becomes STRING.
        this.type = value == null ? ValueType.NULL : value instanceof Number ? ValueType.NUMBER
            : value instanceof Boolean ? ValueType.BOOLEAN : value instanceof java.util.Date ? ValueType.DATETIME : ValueType.STRING;
    }

    public ValueData(LiteralValue literal) {
        this.type = literal.getData().type;
        this.value = literal.getData().value;
    }

    ValueData(ValueType type, String text) {
        // A null text makes the constant NULL whatever type was asked for.
        this.type = text == null ? ValueType.NULL : type;
        if (this.type == ValueType.NUMBER) this.value = number(text);
        else if (this.type == ValueType.BOOLEAN) this.value = Boolean.valueOf(text);
        else if (this.type == ValueType.NULL) this.value = null;
        else this.value = text;
    }

    private static Object number(String text) {
        // Text with an exponent becomes a Double and text with a point a BigDecimal; otherwise the
        // value becomes an Integer or Long if it fits, else a BigDecimal; e.g. "12" gives Integer
        // 12, "3000000000" gives Long, and "1.50" stays BigDecimal 1.50.
        if (text.indexOf('e') >= 0 || text.indexOf('E') >= 0) return Double.valueOf(text);
        BigDecimal d = new BigDecimal(text);
        if (text.indexOf('.') >= 0) return d;
        if (d.toBigInteger().bitLength() < 32) return d.intValue();
        if (d.toBigInteger().bitLength() < 64) return d.longValue();
        return d;
    }

    public ValueType getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    public String asString(String dflt) {
        return value == null ? dflt : ValueConverter.text(value);
    }

    @Override
    public Object evaluate(EvalContext context, Bindings bindings) {
        return value;
    }

    @Override
    public DataType getType(EvalContext context) {
        // The SQL type follows the value's Java class, so an Integer constant reports INTEGER even
        // though its ValueType is NUMBER.
        return DataType.of(ValueConverter.typeOf(value));
    }
}
