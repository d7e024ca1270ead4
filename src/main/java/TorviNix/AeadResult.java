/*
 * Runs an AEAD block cipher already set up for one direction over a byte range; encrypt and
 * decrypt share one path, so the direction comes from how the cipher was set up.
 */
package TorviNix;

import java.util.Arrays;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.modes.AEADBlockCipher;

/** An AEAD cipher set up for one direction: encryption output ends with the tag, decryption checks it. */
public class AeadResult {
    private final AEADBlockCipher cipher;

    AeadResult(AEADBlockCipher cipher) {
        this.cipher = cipher;
    }

    public byte[] encrypt(byte[] in, int off, int len, boolean last) {
        return run(in, off, len, last);
    }

    public byte[] decrypt(byte[] in, int off, int len, boolean last) {
        return run(in, off, len, last);
    }

    private byte[] run(byte[] in, int off, int len, boolean last) {
        // When last, the buffer is sized for the final output including the tag, otherwise for
        // what an update can emit; it is then trimmed to the bytes written.
        byte[] out = new byte[last ? cipher.getOutputSize(len) : cipher.getUpdateOutputSize(len)];
        try {
            int n = cipher.processBytes(in, off, len, out, 0);
            if (last) n += cipher.doFinal(out, n);
            return Arrays.copyOf(out, n);
        } catch (InvalidCipherTextException e) {
            throw new CipherException(126, "AEAD authentication failed: wrong key or damaged data.");
        }
    }
}
