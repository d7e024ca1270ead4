package TorviNix;

/** An unchecked coded error of its component. */
public class SaslException extends CodedException {
    public SaslException(int code, String message) {
        // Code and message go unchanged to CodedException.
        super(code, message);
    }
}
