package TorviNix;

/**
 * Literal data. Read from a stream, its body holds only the header (format, file name length, file
 * name, date); the data stays in the input, length bytes of it in the current chunk, more chunks
 * following while the partial flag is set.
 */
public class PacketTag11 extends Packet implements StreamingPacket {
    private PacketInput input;
    private boolean partialFlag;
    private long length;

    public PacketTag11() {
        setTag(11);
    }

    @Override
    public boolean isStreamable() {
        // Streamable: the literal data is read from the input, not held in the body.
        return true;
    }

    public void readFrom(PacketInput input) {
        this.input = input;
    }

    public void setPartialFlag(boolean partial) {
        partialFlag = partial;
    }

    /** The fixed part of the header: format and file name length. */
    public int getHeaderLength() {
        // Two octets: the format octet and the file name length octet.
        return 2;
    }

    public void setLength(long length) {
        this.length = length;
    }

    /** The header bytes after the fixed part: the file name and the 4-byte date. */
    public int parseHeaderLength(byte[] header) {
        // header[1] is the file name length, so a length of 8 gives 8 + 4 = 12 bytes.
        return (header[1] & 0xFF) + 4;
    }

    @Override
    public String toString() {
        // The data length and the chunk flag are only shown once an input is set.
        return super.toString() + (input == null ? "" : ", " + length + " data bytes in the input" + (partialFlag ? " and more chunks" : ""));
    }
}
