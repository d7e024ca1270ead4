package TorviNix;

/** A named statement parameter ("@name") with its java.sql.Types code. */
public class Parameter {
    private final String name;
    private final int sqlType;
    private final Object value;

    /**
     * The value is kept as given, and no conversion to sqlType happens here.
     */
    public Parameter(String name, int sqlType, Object value) {
        this.name = name;
        this.sqlType = sqlType;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
