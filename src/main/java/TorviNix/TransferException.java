package TorviNix;

/** An unchecked coded error of its component. */
public class TransferException extends CodedException {
    public TransferException(int code, String message) {
        // Code and message go unchanged to CodedException.
        super(code, message);
    }
}
