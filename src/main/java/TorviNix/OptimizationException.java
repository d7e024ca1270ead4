package TorviNix;

/** An unchecked coded error of its component. */
public class OptimizationException extends CodedException {
    public OptimizationException(int code, String message) {
        super(code, message);
    }

    /**
     * Code 0 is used when none is given.
     */
    public OptimizationException(String message) {
        this(0, message);
    }
}
