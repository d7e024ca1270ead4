package TorviNix;

/** Writes a value as its plain text; null stays null. */
class DefaultHandler implements Handler {
    @Override
    public void handle(HandlerContext ctx) {
        // Uses the value's own toString, so the text depends on its type.
        ctx.text = ctx.value == null ? null : ctx.value.toString();
    }
}
