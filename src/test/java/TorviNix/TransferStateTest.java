/*
 * Checks how TransferState opens downloads and uploads and how StreamAdapter reads a ByteSource,
 * using files under a JUnit temporary directory. Failures are checked by their TransferException
 * code.
 */
package TorviNix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TransferStateTest {
    @TempDir
    Path dir;

    @Test
    void downloadOverwriteAndAppendRules() throws Exception {
        Path f = dir.resolve("a.txt");
        Files.writeString(f, "old");
        TransferState t = new TransferState("a.txt", new byte[16]);
        // With start byte 0 and overwrite false, an existing file is refused with code 1108.
        TransferException e = assertThrows(TransferException.class, () -> t.openDownload(f.toString(), false));
        assertEquals(1108, e.getCode());
        // A start byte of 3, the length of "old", keeps the file and appends what is written after
        // it.
        t.setStartByte(3);
        t.openDownload(f.toString(), false);
        t.getOutput().write("new".getBytes());
        t.close();
        assertEquals("oldnew", Files.readString(f));
        t.setStartByte(0);
        t.openDownload(f.toString(), true);
        t.getOutput().write("x".getBytes());
        t.close();
        assertEquals("x", Files.readString(f));
        // /dev/full can be opened but refuses the data, so the error, code 306, comes from close,
        // and the state still counts as closed.
        t.openDownload("/dev/full", true);
        t.getOutput().write("x".getBytes());
        assertEquals(306, assertThrows(TransferException.class, t::close).getCode());
        assertTrue(t.isClosed());
        // A nonzero start byte against a missing file gives 1107, even with overwrite set.
        t.setStartByte(5);
        assertEquals(1107, assertThrows(TransferException.class,
                () -> t.openDownload(dir.resolve("none").toString(), true)).getCode());
    }

    @Test
    void uploadFromOffset() throws Exception {
        Path f = dir.resolve("u.txt");
        Files.writeString(f, "0123456789");
        long[] size = new long[1];
        try (InputStream in = TransferState.openUpload(f.toString(), size, 4)) {
            // size gets the whole file length, 10, not the 6 bytes left after offset 4.
            assertEquals(10, size[0]);
            assertEquals("456789", new String(in.readAllBytes()));
        }
        assertEquals(1107, assertThrows(TransferException.class,
                () -> TransferState.openUpload(dir.resolve("none").toString(), size, 0)).getCode());
    }

    @Test
    void streamAdapterReadsWholeSource() throws Exception {
        byte[] data = new byte[3000];
        // i * 7 wraps past 127: i=20 gives 140, stored as -116, so expected values are masked with
        // 0xFF.
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 7);
        ByteSource src = new ByteSource() {
            int pos;
            public int readByte() {
                return pos < data.length ? data[pos++] & 0xFF : -1;
            }
            public int read(byte[] b, int off, int len) {
                if (pos >= data.length) return -1;
                // At most 100 bytes come back per call, so the 2999 bytes after the first need
                // many short reads.
                int n = Math.min(Math.min(len, 100), data.length - pos);
                System.arraycopy(data, pos, b, off, n);
                pos += n;
                return n;
            }
        };
        InputStream in = new StreamAdapter(src);
        assertEquals(data[0] & 0xFF, in.read());
        assertArrayEquals(java.util.Arrays.copyOfRange(data, 1, data.length), in.readAllBytes());
    }
}
