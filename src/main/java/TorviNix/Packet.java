package TorviNix;

/**
 * An OpenPGP packet: tag, header format (partial means the new format; partial body lengths are
 * isPartialLength), and body. A body set from bytes is parsed on first use (ensureParsed); after
 * markModified the body is written again from the fields (writeBody).
 */
public class Packet {
    private int tag;
    private boolean partial;
    private byte[] body;
    private int pos;
    /**
     * A new packet counts as parsed; with no body, getBody writes one from the fields.
     */
    private boolean parsed = true, modified;
    protected ByteStore description = new ByteStore();

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }

    public void setPartial(boolean partial) {
        this.partial = partial;
    }

    public boolean isPartial() {
        return partial;
    }

    public boolean isStreamable() {
        return false;
    }

    public void setBody(byte[] bytes, int len) {
        // Only the first len bytes are kept. Parsing waits for ensureParsed.
        body = ByteUtils.copyRange(bytes, 0, len);
        parsed = false;
        modified = false;
    }

    public byte[] getBody() {
        // Rebuilds the body after markModified, or when none was ever set.
        if (modified || body == null) {
            ByteStore out = new ByteStore();
            writeBody(out);
            body = out.toByteArray();
            // The fields produced these bytes, so ensureParsed must not read them back over the
            // fields.
            parsed = true;
            modified = false;
        }
        return body;
    }

    public int getLength() {
        return getBody().length;
    }

    public void ensureParsed() {
        if (parsed) return;
        // Set before readBody, so a read that fails is not tried again.
        parsed = true;
        pos = 0;
        readBody();
    }

    public void markModified() {
        // Marking parsed stops a later ensureParsed from overwriting the changed fields with the
        // old body.
        parsed = true;
        modified = true;
    }

    /** Reads the fields from the body; a plain packet keeps its body as it is. */
    protected void readBody() throws CodedException {
    }

    protected void writeBody(ByteStore out) throws CodedException {
        if (body != null) out.write(body);
    }

    private void need(int n) {
        // A negative count or a read past the body raises error 105.
        if (n < 0 || pos + n > body.length) throw new EncodingException(105, PacketBits.errorMessage(105));
    }

    /** The next n body bytes as an unsigned big-endian number. */
    protected int readInt(int n) {
        need(n);
        int v = ByteUtils.readInt(body, pos, n);
        pos += n;
        return v;
    }

    /** Appends the next n body bytes to out; n = -1 takes the rest. */
    protected void readBytes(ByteStore out, int n) {
        if (n == -1) n = body.length - pos;
        need(n);
        out.write(ByteUtils.copyRange(body, pos, n));
        pos += n;
    }

    protected void readS2k(StringToKey s2k) {
        s2k.type = readInt(1);
        ByteStore salt = new ByteStore();
        switch (s2k.type) {
        // Types 0, 1 and 3 start with a hash algorithm. Types 1 and 3 add an 8-byte salt, and type
        // 3 adds a count octet.
        case 0:
        case 1:
        case 3:
            s2k.hashAlgorithm = readInt(1);
            if (s2k.type > 0) readBytes(salt, 8);
            if (s2k.type == 3) s2k.count = readInt(1);
            break;
        // Argon2 takes a 16-byte salt, then the iterations, parallelism and memory exponent
        // octets.
        case 4:
            readBytes(salt, 16);
            s2k.argon2.iterations = readInt(1);
            s2k.argon2.parallelism = readInt(1);
            s2k.argon2.memoryExponent = readInt(1);
            break;
        default:
            throw new CodedException(108, "Unsupported S2K type " + s2k.type + ".");
        }
        // Type 0 leaves the salt empty.
        s2k.salt = salt.toByteArray();
    }

    protected void writeInt(ByteStore out, int value, int n) {
        PacketBits.writeNumber(out, value, n);
    }

    protected void writeS2k(ByteStore out, StringToKey s2k) {
        writeInt(out, s2k.type, 1);
        if (s2k.type != 4) writeInt(out, s2k.hashAlgorithm, 1);
        // The salt is written as held, so it must be the 8 or 16 bytes readS2k takes.
        if (s2k.type != 0) out.write(s2k.salt);
        if (s2k.type == 3) writeInt(out, s2k.count, 1);
        if (s2k.type == 4) {
            writeInt(out, s2k.argon2.iterations, 1);
            writeInt(out, s2k.argon2.parallelism, 1);
            writeInt(out, s2k.argon2.memoryExponent, 1);
        }
    }

    /**
     * The body length of a header: hdr[0] is the tag octet (old format) or the first length octet (new
     * format), the length octets follow. With lenOfLenOnly, the number of length octets after hdr[0].
     * An old-format indeterminate length is -1; a partial body length is that chunk's length.
     */
    public static long readLength(byte[] hdr, boolean newFormat, boolean lenOfLenOnly) {
        int b = hdr[0] & 0xFF;
        if (!newFormat) {
            // The low two bits 0, 1 and 2 give 1, 2 and 4 length octets. The value 3 means
            // indeterminate.
            int n = (b & 3) == 3 ? 0 : 1 << (b & 3);
            return lenOfLenOnly ? n : n == 0 ? -1 : ByteUtils.readInt(hdr, 1, n) & 0xFFFFFFFFL;
        }
        // Only the two-octet and five-octet (255) forms have octets after hdr[0]. One-octet and
        // partial lengths live in hdr[0] alone.
        if (lenOfLenOnly) return b < 192 ? 0 : b < 224 ? 1 : b == 255 ? 4 : 0;
        if (b < 192) return b;
        // Example: the octets 195, 40 give (3 << 8) + 40 + 192 = 1000.
        if (b < 224) return ((b - 192) << 8) + (hdr[1] & 0xFF) + 192;
        // Partial example: 0xE5 gives 1 << 5 = 32 bytes in this chunk.
        return b == 255 ? ByteUtils.readInt(hdr, 1, 4) & 0xFFFFFFFFL : 1L << (b & 0x1F);
    }

    public static boolean isPartialLength(byte b) {
        int v = b & 0xFF;
        return v >= 224 && v < 255;
    }

    /** Writes a new-format length; partial writes a partial body length (len a power of two). */
    public static void writeLength(ByteStore out, int len, boolean partial) {
        if (partial) {
            // Example: 4096 is 1 << 12, so it is written as 0xEC.
            out.write((byte) (0xE0 | Integer.numberOfTrailingZeros(len)));
        } else if (len < 192) {
            out.write((byte) len);
        } else if (len < 8384) {
            // Example: 1000 writes 195 then 40, which readLength turns back into 1000.
            out.write((byte) (((len - 192) >> 8) + 192));
            out.write((byte) (len - 192));
        } else {
            out.write((byte) 255);
            PacketBits.writeNumber(out, len, 4);
        }
    }

    @Override
    public String toString() {
        // getLength may rebuild the body from modified fields.
        description.setText("Packet tag " + getTag() + ", " + getLength() + " bytes");
        return description.toText();
    }
}
