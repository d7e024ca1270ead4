package TorviNix;

import java.io.IOException;

/** A source of bytes; both reads return -1 at its end. */
interface ByteSource {
    int readByte() throws IOException;

    /**
     * Unlike readByte, declares no IOException, so no checked I/O failure passes through.
     */
    int read(byte[] b, int off, int len);
}
