/*
 * Callback contract that processes a HandlerContext passed to handle.
 */
package TorviNix;

interface Handler
{
  public abstract void handle(HandlerContext handlercontext);
}
