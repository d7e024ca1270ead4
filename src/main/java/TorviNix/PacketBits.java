package TorviNix;

public final class PacketBits {
    private PacketBits() {
    }

    public static boolean isBitSet(byte b, int bit) {
        return (b >> bit & 1) != 0;
    }

    /** The tag of a packet's first octet: low six bits in the new format, bits 2-5 in the old. */
    public static int tagNumber(byte b) {
        // Bit 6 set marks the new format. Example: 0xC2 gives tag 2, and old-format 0x88 also
        // gives 2.
        return isBitSet(b, 6) ? b & 0x3F : b >> 2 & 0xF;
    }

    public static int length(byte[] b) {
        return b == null ? 0 : b.length;
    }

    public static String errorMessage(int code) {
        return CryptoUtils.getErrorText(code);
    }

    /** Writes value big-endian in n bytes. */
    public static void writeNumber(ByteStore out, int value, int n) {
        // Only the low n bytes are written: 0x01020304 with n 2 gives 03 04.
        for (int i = n - 1; i >= 0; i--) out.write((byte) (value >>> (8 * i)));
    }
}
