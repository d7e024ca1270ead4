package TorviNix;

/** A literal made by the converter itself. */
public class LiteralValue extends ValueExpression {
    public LiteralValue(ValueType type, String text) {
        // The text is kept as given with its type. Nothing here parses or checks it.
        super(type, text);
    }
}
