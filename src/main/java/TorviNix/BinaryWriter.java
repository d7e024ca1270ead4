package TorviNix;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** Writes fixed-width text fields to a stream. */
class BinaryWriter {
    private final OutputStream out;

    BinaryWriter(OutputStream out) {
        this.out = out;
    }

    /** Writes the value left-aligned and padded with spaces to width bytes. */
    public void write(String value, int width) throws TransferException {
        // A null value is written as width spaces. Width counts UTF-8 bytes, not characters, so
        // "é" takes two of them.
        byte[] b = (value == null ? "" : value).getBytes(StandardCharsets.UTF_8);
        // Rejected before any byte goes out, so a too-long value leaves the stream untouched.
        if (b.length > width) throw new TransferException(1109, "Value longer than its field width " + width + ".");
        try {
            out.write(b);
            for (int i = b.length; i < width; i++) out.write(' ');
        } catch (IOException e) {
            throw new TransferException(306, "Cannot write: " + TransferException.describe(e));
        }
    }
}
