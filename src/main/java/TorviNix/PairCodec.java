package TorviNix;

// Codec for two consecutive parts written and read as one block
class PairCodec extends Codec
{
    PartCodec head = new PartCodec();
    Codec tail = new Codec();

    public PairCodec()
    {
        this.tag = 0x30;
        this.tail.setOptional(false);
    }

    @Override
    public void writeTo(EncodeBuffer buffer) throws EncodingException
    {
        // encode both parts into a separate buffer, then write it as one block
        EncodeBuffer pd = new EncodeBuffer();

        this.head.writeTo(pd);
        this.tail.writeTo(pd);

        pd.finish();

        buffer.write(pd.toByteArray());
    }

    @Override
    protected int decode(byte[] body, int offset)
    {
        // The tail is parsed only when the head was present. Otherwise the offset after the head
        // is returned unchanged.
        int pos = this.head.parse(body, offset);

        if (this.head.present)
        {
            pos = this.tail.parse(body, pos);

            if (this.tail.present)
            {
                // The tail keeps its value, and the remaining content is decoded from the offset
                // after it.
                pos = this.decodeContent(body, pos);
            }
        }

        return pos;
    }
}
