/*
 * A Term with an open check, close, and a SessionState getter.
 */
package TorviNix;

interface Session2 extends Term
{
   public boolean isOpen();
   
   public void close();
   
   public SessionState getState();
}
