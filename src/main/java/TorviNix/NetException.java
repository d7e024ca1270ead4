package TorviNix;

/** An unchecked coded error of its component. */
public class NetException extends CodedException {
    public NetException(int code, String message) {
        super(code, message);
    }
}
