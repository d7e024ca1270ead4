package TorviNix;

/** An unchecked coded error of its component. */
public class ComponentException extends CodedException {
    /**
     * Unchecked, so callers need not declare it; the code is kept for getCode.
     */
    public ComponentException(int code, String message) {
        super(code, message);
    }
}
