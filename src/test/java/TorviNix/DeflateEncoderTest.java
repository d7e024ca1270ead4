/*
 * Encodes text with DeflateEncoder through a BitWriter and checks the bytes with the JDK's
 * Inflater in raw mode, with no zlib header. The literals helper finds matches by brute force over
 * the last 32768 bytes, up to 258 bytes long, and feeds literals and matches to the encoder. It
 * then writes a non-final block, resets, and writes an empty final block, so every output holds
 * two blocks that the inflater must read to the end.
 */
package TorviNix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.Inflater;
import org.junit.jupiter.api.Test;

class DeflateEncoderTest {
    private static byte[] inflate(byte[] data) throws Exception {
        Inflater inf = new Inflater(true);
        inf.setInput(data);
        // The buffer limits how much can be decoded; longer output would leave finished() false
        // and fail the check.
        byte[] out = new byte[100000];
        int n = inf.inflate(out);
        assertTrue(inf.finished());
        return java.util.Arrays.copyOf(out, n);
    }

    private static byte[] literals(String text, boolean matches) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        BitWriter w = new BitWriter(bytes);
        DeflateEncoder enc = new DeflateEncoder();
        byte[] b = text.getBytes(StandardCharsets.ISO_8859_1);
        for (int i = 0; i < b.length; ) {
            int len = 0, dist = 0;
            // Distances run from 1 to min(i, 32768), the Deflate window; short distances allow
            // overlapping matches, such as a run of one byte copying itself.
            for (int d = 1; matches && d <= Math.min(i, 32768); d++) {
                int l = 0;
                while (l < 258 && i + l < b.length && b[i + l] == b[i + l - d]) l++;
                if (l > len) { len = l; dist = d; }
            }
            // Matches shorter than 3, Deflate's minimum length, are sent as literals instead.
            if (len >= 3) { enc.addMatch(len, dist); i += len; }
            else enc.addLiteral(b[i++] & 0xFF);
        }
        enc.writeBlock(w, false);
        // reset clears the symbols already added, so the final block is empty.
        enc.reset();
        enc.writeBlock(w, true);
        w.flush();
        return bytes.toByteArray();
    }

    @Test
    void literalsOnly() throws Exception {
        // Fibonacci counts would give codes longer than 15 bits without the length limit
        StringBuilder sb = new StringBuilder("The quick brown fox");
        // Letter k is repeated a times, with a running 1, 1, 2, 3, 5, 8 and so on, up to 2584 for
        // the 18th letter.
        for (int k = 0, a = 1, b = 1; k < 18; k++, b = a + b, a = b - a) sb.append(String.valueOf((char) ('A' + k)).repeat(a));
        String s = sb.toString();
        assertEquals(s, new String(inflate(literals(s, false)), StandardCharsets.ISO_8859_1));
    }

    @Test
    void literalsAndMatches() throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 400; i++) sb.append("abc").append(i % 37).append(i % 5 == 0 ? "xyzzy-" : "-").append((char) (i % 200 + 40));
        String s = sb.toString();
        byte[] z = literals(s, true);
        // The repeated abc and number pieces must shrink the input to under half its length.
        assertTrue(z.length < s.length() / 2);
        assertEquals(s, new String(inflate(z), StandardCharsets.ISO_8859_1));
    }

    @Test
    void oneRepeatedByte() throws Exception {
        String s = "a".repeat(5000);
        // After the first literal every match has distance 1, giving 19 matches of 258 bytes and
        // one of 97 for the remaining 4999 bytes.
        assertEquals(s, new String(inflate(literals(s, true)), StandardCharsets.ISO_8859_1));
    }

    @Test
    void emptyFinalBlock() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        BitWriter w = new BitWriter(bytes);
        // A final block with no symbols must still inflate to zero bytes and set finished.
        new DeflateEncoder().writeBlock(w, true);
        w.flush();
        assertEquals(0, inflate(bytes.toByteArray()).length);
    }
}
