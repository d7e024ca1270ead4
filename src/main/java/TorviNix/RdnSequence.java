/*
 * A sequence whose constructor sets tag 49; encode writes each PairCodec element into a
 * sub-buffer, wraps it in a header with that tag, and appends the bytes.
 */
package TorviNix;

class RdnSequence extends AbstractSequence
{
  public RdnSequence()
  {
    tag = 49;
  }

  @Override
  public void encode(EncodeBuffer enc)
    throws EncodingException
  {
    EncodeBuffer subEnc = new EncodeBuffer();
    for (int i = 0; i < elements.size(); i++)
    {
      // Any element that is not a PairCodec aborts encoding with error 222.
      if (!(elements.get(i) instanceof PairCodec)) {
        throw new EncodingException(222, "Type validation error in RDNSequence.");
      }

      PairCodec attr = (PairCodec)elements.get(i);
      attr.writeTo(subEnc);
    }
    subEnc.writeHeader(tag);
    enc.write(subEnc.toByteArray());
  }

  @Override
  protected Codec createComponent()
  {
    return new PairCodec();
  }
}
