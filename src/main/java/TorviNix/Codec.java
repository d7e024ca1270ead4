package TorviNix;

import java.util.Arrays;

/**
 * One DER element: its tag (-1 takes any element), whether it was read, and its content octets.
 * The fixed-width field members serve FixedWidthField.
 */
class Codec {
    int tag = -1;
    boolean present;
    boolean optional = true;
    byte[] content;
    int end;
    int width;
    String value;

    public void setOptional(boolean optional) {
        this.optional = optional;
    }

    /** Reads the element at offset if its tag matches and returns the offset after it. */
    public int parse(byte[] data, int offset) {
        present = false;
        // A missing or mismatched element leaves the offset unchanged if optional; a required one
        // throws.
        if (offset >= data.length || (tag >= 0 && (data[offset] & 0xFF) != tag)) {
            if (!optional) throw new EncodingException(220, "A required element is missing.");
            return offset;
        }
        // With tag -1 the first element read fixes the tag, so later parses must match it.
        if (tag < 0) tag = data[offset] & 0xFF;
        // A missing length byte reads as 0x80, the indefinite form, which is rejected below.
        int p = offset + 1, n = p < data.length ? data[p++] & 0xFF : 0x80;
        // Long form: the low seven bits count length octets, at most three; e.g. 0x82 0x01 0x00
        // gives 256.
        if (n > 0x80) {
            int k = n & 0x7F;
            if (k > 3 || k > data.length - p) throw new EncodingException(221, "Bad element length.");
            for (n = 0; k-- > 0; ) n = n << 8 | data[p++] & 0xFF;
        } else if (n == 0x80) {
            throw new EncodingException(221, "Bad element length.");
        }
        // Content must fit in data; n cannot go negative since at most 24 bits are read.
        if (n > data.length - p) throw new EncodingException(221, "Bad element length.");
        end = p + n;
        present = true;
        decode(data, p);
        return end;
    }

    protected int decode(byte[] data, int offset) {
        return decodeContent(data, offset);
    }

    /** Keeps the content octets from offset to the end of the element. */
    protected int decodeContent(byte[] data, int offset) {
        content = Arrays.copyOfRange(data, offset, end);
        return end;
    }

    /** Forgets that the element was read; its content stays. */
    public void reset() {
        present = false;
    }

    public void writeTo(EncodeBuffer buffer) throws EncodingException {
        if (content == null) {
            if (!optional) throw new EncodingException(220, "A required element is missing.");
            return;
        }
        EncodeBuffer e = new EncodeBuffer();
        e.write(content);
        e.writeHeader(tag);
        buffer.write(e.toByteArray());
    }

    public void writeTo(BinaryWriter stream) throws TransferException {
        stream.write(value, width);
    }
}
