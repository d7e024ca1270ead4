package TorviNix;

/** A literal (or a bound parameter's value) in the syntax tree. */
public class ValueExpression extends EntityArray {
    /**
     * Set once in the constructor; getData and getValue both read this one object.
     */
    private final ValueData data;

    public ValueExpression(ValueType type, String text) {
        this.data = new ValueData(type, text);
    }

    public ValueData getData() {
        return data;
    }

    @Override
    public Object getValue() {
        return data.getValue();
    }

    @Override
    public String toString() {
        return data.asString("NULL");
    }
}
