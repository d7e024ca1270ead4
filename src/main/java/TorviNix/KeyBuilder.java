package TorviNix;

/** Builds a pool key from property names and values. */
public class KeyBuilder {
    private final StringBuilder sb = new StringBuilder();

    public KeyBuilder append(String s) {
        sb.append(';').append(s);
        return this;
    }

    public String build() {
        return sb.toString();
    }
}
