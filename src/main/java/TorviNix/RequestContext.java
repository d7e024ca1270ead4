package TorviNix;

import java.util.Hashtable;
import java.util.Stack;

/** The frames of a running request and its operations by name. */
class RequestContext {
    /**
     * Stack and Hashtable are the synchronized legacy collections.
     */
    final Stack<Frame> frames = new Stack<>();
    final Hashtable<String, OperationInterface> operations = new Hashtable<>();
}
