package TorviNix;

public class StringParameter extends Parameter {
    public StringParameter(String name, int sqlType, String value) {
        super(name, sqlType, value);
    }
}
