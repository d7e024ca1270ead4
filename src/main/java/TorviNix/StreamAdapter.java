/*
 * InputStream view of a ByteSource that passes single-byte and array reads straight through,
 * end-of-data results included.
 */
package TorviNix;

import java.io.IOException;
import java.io.InputStream;

class StreamAdapter extends InputStream
{
  private ByteSource source = null;

  StreamAdapter(ByteSource source)
  {
    this.source = source;
  }

  @Override
  public int read()
    throws IOException
  {
    return this.source.readByte();
  }

  @Override
  public int read(byte[] b, int off, int len)
  {
    return this.source.read(b, off, len);
  }
}
