package TorviNix;

/**
 * A SASL server message (the GSS-SPNEGO response token, read with parse): a SEQUENCE of context-
 * tagged fields [n], optionally wrapped in one outer tag.
 */
class SaslMessage extends Codec {
    /** The content of field [n], or null when it is absent. */
    public byte[] readField(int n) {
        if (content == null) return null;
        byte[] fields = content;
        // When the outer tag is not SEQUENCE (0x30), the content is one wrapping element whose
        // content holds the fields.
        if (tag != 0x30) {
            Codec seq = new Codec();
            seq.parse(content, 0);
            fields = seq.content;
        }
        // off advances to the offset parse returns, one field at a time.
        for (int off = 0; off < fields.length; ) {
            Codec f = new Codec();
            off = f.parse(fields, off);
            // Context field [n] has tag 0xA0|n, so field [2] is 0xA2; this holds for n from 0 to
            // 30.
            if (f.tag == (0xA0 | n)) return f.content;
        }
        return null;
    }

    /** The value of a DER INTEGER or ENUMERATED element; -1 when there is none. */
    public int decodeInt(byte[] element) {
        if (element == null) return -1;
        Codec c = new Codec();
        c.parse(element, 0);
        // Starts at -1 when the first byte's high bit is set, to sign-extend: FF gives -1 and 01
        // 00 gives 256. An encoded -1 also returns -1.
        int v = c.content.length > 0 && c.content[0] < 0 ? -1 : 0;
        for (byte b : c.content) v = v << 8 | b & 0xFF;
        return v;
    }
}
