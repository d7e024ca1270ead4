/*
 * Holds byte buffers and returns the text buffer as a string; clone is shallow, so copies share
 * the same ByteStore objects.
 */
package TorviNix;

public class TextStyleSet
  implements Cloneable
{
  private ByteStore inputBuffer = new ByteStore();
  private ByteStore outputBuffer = new ByteStore();

  private ByteStore workBuffer = new ByteStore();
  private ByteStore tempBuffer = new ByteStore();
  private ByteStore text = new ByteStore();

  public String getText()
  {
    return this.text.asString();
  }

  @Override
  public Object clone()
    throws CloneNotSupportedException
  {
    return super.clone();
  }
}
