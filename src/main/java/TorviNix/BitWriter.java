package TorviNix;

import java.io.IOException;
import java.io.OutputStream;

/** Writes bit fields least-significant bit first, as Deflate packs them. */
public class BitWriter {
    private final OutputStream out;
    private int bits, count;

    public BitWriter(OutputStream out) {
        this.out = out;
    }

    /**
     * Only the low n bits of value are used, lowest first: writeBits(5, 3) then writeBits(1, 5)
     * emits the byte 0x0D.
     */
    public void writeBits(int value, int n) throws CompressionException {
        for (int i = 0; i < n; i++) {
            bits |= ((value >>> i) & 1) << count;
            if (++count == 8) put();
        }
    }

    /** Pads the last partial byte with zero bits and writes it. */
    public void flush() throws CompressionException {
        if (count > 0) put();
        try {
            out.flush();
        } catch (IOException e) {
            throw new CompressionException(1, CodedException.describe(e));
        }
    }

    private void put() {
        try {
            out.write(bits);
        } catch (IOException e) {
            throw new CompressionException(1, CodedException.describe(e));
        }
        // Zeroing here is what makes flush pad the final partial byte with zero bits.
        bits = 0;
        count = 0;
    }
}
