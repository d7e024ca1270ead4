/*
 * Listens to a request context, keeping a copy of each message added and recording the first
 * request message it sees and the current operation. The operation comes from the top frame when
 * frames exist, otherwise from the context's operations by the "_opname" property.
 */
package TorviNix;

import java.util.Hashtable;
import java.util.Vector;

class ResponseCollector implements ContextListener {

	private Vector results = new Vector();
	private StringBuffer buffer = new StringBuffer();
	private RequestContext context = new RequestContext();
	private Hashtable properties = new Hashtable();
	private OperationInterface operation = null;
	
	public Message message = null;
	
	@Override
	public void addMessage(Request request, Message message) throws LdapException {
		
		results.add(Message.copy(message, false));
		
	}
	
	@Override
	public void setOperation(Request request) throws LdapException {
		
		if(this.message == null) {
			this.message = request.getMessage();
		}
		
		if(request.context.frames.size() > 0) {
			
			Frame frame = request.context.frames.peek();
			
			if(frame != null) {
				this.operation = frame.getOperation();
			}
		}
		else {
		
			// Reads the message stored on the first call, not necessarily the one from this
			// request.
			String opname = message.getProperty("_opname", false);
			
			if(opname != null) {
				this.operation = request.context.operations.get(opname);
			}
		}
	}
	
}
