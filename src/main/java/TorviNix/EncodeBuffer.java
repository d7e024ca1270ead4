package TorviNix;

import java.io.ByteArrayOutputStream;

/** DER output: content is written first, then wrapped in its element's tag and length. */
class EncodeBuffer {
    private ByteArrayOutputStream out = new ByteArrayOutputStream();

    public void write(byte[] bytes) {
        out.writeBytes(bytes);
    }

    /** Wraps everything written so far in a header of the tag and the content's length. */
    public void writeHeader(int tag) {
        // The content is taken before the stream is replaced, so nested elements wrap from the
        // innermost outward.
        byte[] content = out.toByteArray();
        int n = content.length;
        out = new ByteArrayOutputStream();
        out.write(tag);
        if (n < 0x80) {
            out.write(n);
        } else {
            // Long form: k is how many bytes n needs. For n = 300 there are 23 leading zeros, so k
            // = (39 - 23) / 8 = 2 and the header is 0x82 0x01 0x2C.
            int k = (39 - Integer.numberOfLeadingZeros(n)) / 8;
            out.write(0x80 | k);
            // write() keeps only the low 8 bits, so each shift emits one byte, most significant
            // first.
            for (int i = k - 1; i >= 0; i--) out.write(n >>> (8 * i));
        }
        out.writeBytes(content);
    }

    /** Ends a SEQUENCE element. */
    public void finish() {
        writeHeader(0x30);
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }
}
