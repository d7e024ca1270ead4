package TorviNix;

/** A request: its message and the context it runs in. */
class Request {
    /**
     * Each request gets its own context, created with the request.
     */
    final RequestContext context = new RequestContext();
    private final Message message;

    Request(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
