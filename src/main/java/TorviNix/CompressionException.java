package TorviNix;

/** An unchecked coded error of its component. */
public class CompressionException extends CodedException {
    /**
     * Unchecked, so callers need not declare it; the code is kept for getCode.
     */
    public CompressionException(int code, String message) {
        super(code, message);
    }
}
