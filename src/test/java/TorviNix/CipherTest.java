/*
 * Checks AesCipher and BlockCipher against outside references: fixed known-answer vectors, Bouncy
 * Castle's Twofish engine in CBC mode with padding, and the JDK's DESede cipher. A cipher is keyed
 * with setKey and setIv, or generateKey and generateIv, before encrypt or decrypt. Its key and iv
 * fields are read directly to key the reference ciphers. Bad sizes and lengths are checked by the
 * CipherException code each one raises.
 */
package TorviNix;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.HexFormat;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.bouncycastle.crypto.engines.TwofishEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.junit.jupiter.api.Test;

class CipherTest {
    static byte[] hex(String s) {
        return HexFormat.of().parseHex(s);
    }

    @Test
    void twofishKnownAnswersFromTheSpecification() {
        // Each pair is a key of 16, 24 or 32 bytes and the expected first ciphertext block for an
        // all-zero plaintext block.
        String[][] kat = {
            {"00000000000000000000000000000000", "9F589F5CF6122C32B6BFEC2F2AE8C35A"},
            {"0123456789ABCDEFFEDCBA98765432100011223344556677", "CFD1D2E5A9BE9CDF501F13B892BD2248"},
            {"0123456789ABCDEFFEDCBA987654321000112233445566778899AABBCCDDEEFF", "37527BE0052334B89F0CFCCAE87CFA20"}};
        for (String[] k : kat) {
            AesCipher c = new AesCipher();
            c.setKey(hex(k[0]));
            c.setIv(new byte[16]);
            byte[] ct = c.encrypt(new byte[16]);
            // CBC from a zero IV: the first block is the block function of the zero block; padding adds one more
            assertEquals(32, ct.length);
            assertArrayEquals(hex(k[1]), Arrays.copyOf(ct, 16));
            // Decryption removes the padding block and gives back exactly the 16 zero bytes.
            assertArrayEquals(new byte[16], c.decrypt(ct));
        }
    }

    @Test
    void cbcRoundTripsMatchBouncyCastle() throws Exception {
        byte[] msg = new byte[200];
        // 200 bytes is 12.5 blocks of 16, so the last block is partly padding; i * 7 wraps when
        // cast to a byte.
        for (int i = 0; i < msg.length; i++) msg[i] = (byte) (i * 7);
        for (int bits : new int[] {128, 192, 256}) {
            AesCipher c = new AesCipher();
            c.setKey(SecureRandomUtil.randomBytes(bits / 8));
            c.generateIv();
            byte[] ct = c.encrypt(msg);
            // PaddedBufferedBlockCipher pads with PKCS7 by default, so equal output means
            // AesCipher chains and pads the same way.
            PaddedBufferedBlockCipher bc = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new TwofishEngine()));
            bc.init(true, new ParametersWithIV(new KeyParameter(c.key), c.iv));
            // getOutputSize gives the padded length, 208 for 200 input bytes; doFinal writes the
            // last padded block after the n bytes processBytes already wrote.
            byte[] want = new byte[bc.getOutputSize(msg.length)];
            int n = bc.processBytes(msg, 0, msg.length, want, 0);
            bc.doFinal(want, n);
            assertArrayEquals(want, ct, bits + "-bit key");
            assertArrayEquals(msg, c.decrypt(ct));
        }
    }

    @Test
    void generatedKeyRoundTripAndStreamedDecryption() {
        AesCipher c = new AesCipher();
        c.generateKey();
        c.generateIv();
        // generateKey makes a 32-byte key.
        assertEquals(32, c.key.length);
        byte[] msg = "the quick brown fox jumps over the lazy dog, twice over".getBytes();
        byte[] ct = c.encrypt(msg);
        // the first parameter is the key, whatever AesCipher names it
        CipherTransform d = c.newDecryptor(c.key, c.iv);
        // The ciphertext is split at byte 20, which is not a block boundary, and the flag marks
        // the last piece; the two outputs joined must equal the message, so bytes have to carry
        // over between calls.
        byte[] a = d.decryptBlock(ct, 0, 20, false), b = d.decryptBlock(ct, 20, ct.length - 20, true);
        byte[] all = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        assertArrayEquals(msg, all);
    }

    @Test
    void sizeAndLengthErrors() {
        AesCipher c = new AesCipher();
        // A 15-byte key gives 120, an 8-byte IV 121, and encrypting with neither key nor IV set
        // 125.
        assertEquals(120, assertThrows(CipherException.class, () -> c.setKey(new byte[15])).getCode());
        assertEquals(121, assertThrows(CipherException.class, () -> c.setIv(new byte[8])).getCode());
        assertEquals(125, assertThrows(CipherException.class, () -> c.encrypt(new byte[3])).getCode());
        // A 17-byte key is accepted here, unlike the 15-byte one.
        c.setKey(new byte[17]);
        c.setIv(new byte[16]);
        byte[] ct = c.encrypt(new byte[5]);
        // A 15-byte ciphertext, shorter than one whole block, gives 122.
        assertEquals(122, assertThrows(CipherException.class, () -> c.decrypt(Arrays.copyOf(ct, 15))).getCode());
        c.setKey(new byte[16]);
        // ct was made under the 17-byte key, so decrypting it under a different key gives 123.
        assertEquals(123, assertThrows(CipherException.class, () -> c.decrypt(ct)).getCode());
    }

    @Test
    void tripleDesBlockMatchesTheJdk() throws Exception {
        // The 24-byte key holds three 8-byte DES keys, and makeKey is given the offset of each
        // one.
        byte[] key = hex("0123456789ABCDEF23456789ABCDEF01456789ABCDEF0123"), pt = hex("6BC1BEE22E409F96");
        byte[] block = pt.clone();
        int[] k1 = IntCipherOps.makeKey(key, 0), k2 = IntCipherOps.makeKey(key, 8), k3 = IntCipherOps.makeKey(key, 16);
        // encryptBlock changes one 8-byte block in place using the three schedules in order, and
        // must match DESede in ECB mode with no padding.
        BlockCipher.encryptBlock(block, k1, k2, k3);
        Cipher jdk = Cipher.getInstance("DESede/ECB/NoPadding");
        jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"));
        assertArrayEquals(jdk.doFinal(pt), block);
        // Decrypting in place with the same three schedules must restore the plaintext.
        BlockCipher.decryptBlock(block, k1, k2, k3);
        assertArrayEquals(pt, block);
        // FIPS 46 worked example: one key three times is single DES
        int[] k = IntCipherOps.makeKey(hex("133457799BBCDFF1"), 0);
        block = hex("0123456789ABCDEF");
        BlockCipher.encryptBlock(block, k, k, k);
        assertArrayEquals(hex("85E813540F0AB405"), block);
    }

    @Test
    void tripleDesCipherMatchesTheJdkCbc() throws Exception {
        BlockCipher c = new BlockCipher();
        c.setKey(hex("0123456789ABCDEF23456789ABCDEF01456789ABCDEF0123"));
        c.setIv(hex("F0E1D2C3B4A59687"));
        // The message is 36 bytes, four and a half 8-byte blocks, so PKCS5 padding brings it to
        // 40.
        byte[] msg = "three and a bit blocks of 3DES input".getBytes();
        Cipher jdk = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        // The JDK cipher is keyed from BlockCipher's own key and iv fields, so both sides use the
        // same 24-byte key and 8-byte IV.
        jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(c.key, "DESede"), new IvParameterSpec(c.iv));
        byte[] ct = c.encrypt(msg);
        assertArrayEquals(jdk.doFinal(msg), ct);
        assertArrayEquals(msg, c.decrypt(ct));
    }
}
