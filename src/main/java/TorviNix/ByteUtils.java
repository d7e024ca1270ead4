/*
 * Static helpers for copying byte arrays, converting between bytes and text, and reading
 * big-endian numbers.
 */
package TorviNix;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Static byte-array helpers. */
public final class ByteUtils {
    private ByteUtils() {
    }

    public static byte[] copy(byte[] bytes) {
        return bytes == null ? null : bytes.clone();
    }

    public static byte[] copyRange(byte[] bytes, int offset, int len) {
        // A range reaching past the end pads the copy with zero bytes, as Arrays.copyOfRange does.
        return Arrays.copyOfRange(bytes, offset, offset + len);
    }

    /** One byte per character (ISO-8859-1). */
    public static byte[] toBytes(String s) {
        // Characters above 0xFF become '?'.
        return s.getBytes(StandardCharsets.ISO_8859_1);
    }

    public static String toText(byte[] bytes) {
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }

    public static String toText(byte[] bytes, int offset, int len) {
        // Unlike toText(byte[]), this overload decodes ISO-8859-1.
        return new String(bytes, offset, len, StandardCharsets.ISO_8859_1);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** Reads n bytes at offset as an unsigned big-endian number. */
    public static int readInt(byte[] bytes, int offset, int n) {
        int v = 0;
        // Example: bytes 0x01 0x02 with n = 2 give 258; with n = 4, a set top bit yields a
        // negative int.
        for (int i = 0; i < n; i++) v = (v << 8) | (bytes[offset + i] & 0xFF);
        return v;
    }
}
