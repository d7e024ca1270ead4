/*
 * Throws IllegalStateException from require when the given condition is false.
 */
package TorviNix;

/** Internal consistency checks. */
public final class Assertions {
    private Assertions() {
    }

    public static void require(boolean condition) {
        if (!condition) throw new IllegalStateException("Assertion failed.");
    }
}
