package TorviNix;

/** An unchecked coded error of its component. */
public class EncodingException extends CodedException {
    /**
     * Passes the code and message to CodedException.
     */
    public EncodingException(int code, String message) {
        super(code, message);
    }
}
