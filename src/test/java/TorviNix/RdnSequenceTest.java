/*
 * Checks that RdnSequence writes a one-element sequence of PairCodec byte for byte as
 * X500Principal encodes the name, and parses those bytes back into the same head and tail. It also
 * checks that a non-pair element or a short input is refused.
 */
package TorviNix;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import javax.security.auth.x500.X500Principal;
import org.junit.jupiter.api.Test;

class RdnSequenceTest {
    @Test
    void encodesAndDecodesCnBob() {
        byte[] name = new X500Principal("CN=Bob").getEncoded();
        // The first two bytes of the principal's encoding are dropped; the remaining bytes are
        // what RdnSequence must produce.
        byte[] rdn = Arrays.copyOfRange(name, 2, name.length);
        PairCodec cn = new PairCodec();
        cn.head.content = new byte[] {0x55, 4, 3};
        // The tail's tag is copied from the reference bytes so that the written encoding can match
        // them exactly.
        cn.tail.tag = rdn[9];
        cn.tail.content = "Bob".getBytes();
        RdnSequence seq = new RdnSequence();
        seq.elements.add(cn);
        EncodeBuffer out = new EncodeBuffer();
        seq.writeTo(out);
        assertArrayEquals(rdn, out.toByteArray());

        RdnSequence back = new RdnSequence();
        // parse, started at offset 0, must report the whole array as read.
        assertEquals(rdn.length, back.parse(rdn, 0));
        PairCodec p = (PairCodec) back.elements.get(0);
        assertArrayEquals(new byte[] {0x55, 4, 3}, p.head.content);
        assertEquals("Bob", new String(p.tail.content));
        assertTrue(p.tail.present);
        assertEquals(rdn[9], p.tail.tag);
    }

    @Test
    void refusesNonPairAndBadLength() {
        RdnSequence seq = new RdnSequence();
        seq.elements.add(new Codec());
        EncodingException e = assertThrows(EncodingException.class, () -> seq.encode(new EncodeBuffer()));
        assertEquals(222, e.getCode());
        byte[] cut = {0x31, 0x0c, 0x30, 0x0a, 6, 3, 0x55};
        assertThrows(EncodingException.class, () -> new RdnSequence().parse(cut, 0));
    }
}
