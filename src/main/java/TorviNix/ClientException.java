package TorviNix;

/** An unchecked coded error of its component. */
public class ClientException extends CodedException {
    /**
     * Unchecked, so callers need not declare it; the code is kept for getCode.
     */
    public ClientException(int code, String message) {
        super(code, message);
    }
}
