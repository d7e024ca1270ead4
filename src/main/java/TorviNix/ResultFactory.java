package TorviNix;

/** Turns evaluated values into results. */
public final class ResultFactory {
    private ResultFactory() {
    }

    public static String asString(Object value, String def) {
        return value == null ? def : value.toString();
    }
}
