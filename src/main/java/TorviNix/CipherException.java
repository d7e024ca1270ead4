package TorviNix;

/** An unchecked coded error of its component. */
public class CipherException extends CodedException {
    /**
     * Unchecked, so callers need not declare it; code identifies the failure.
     */
    public CipherException(int code, String message) {
        super(code, message);
    }
}
