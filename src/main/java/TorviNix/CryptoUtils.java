/*
 * Maps OpenPGP symmetric and AEAD algorithm ids to key, block and nonce sizes and to display
 * names. It also builds Bouncy Castle block engines for those ids and wraps them either in a
 * CipherBase mode or in an AEAD mode. deriveKey gives HKDF-SHA256 output. Unknown ids raise
 * CipherException 124, except in the name lookups, which return "Unknown (id)".
 */
package TorviNix;

import java.util.HexFormat;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.BlowfishEngine;
import org.bouncycastle.crypto.engines.CAST5Engine;
import org.bouncycastle.crypto.engines.CamelliaEngine;
import org.bouncycastle.crypto.engines.IDEAEngine;
import org.bouncycastle.crypto.generators.HKDFBytesGenerator;
import org.bouncycastle.crypto.modes.AEADBlockCipher;
import org.bouncycastle.crypto.modes.EAXBlockCipher;
import org.bouncycastle.crypto.modes.GCMBlockCipher;
import org.bouncycastle.crypto.modes.OCBBlockCipher;
import org.bouncycastle.crypto.params.AEADParameters;
import org.bouncycastle.crypto.params.HKDFParameters;
import org.bouncycastle.crypto.params.KeyParameter;

/** OpenPGP algorithm facts by id (RFC 9580 9.3, 9.6) and the ciphers and key derivation behind them. */
public final class CryptoUtils {
    /**
     * Indexed by algorithm id; the null slots at 5 and 6 make getSymmetricAlgorithmName report
     * those ids as unknown.
     */
    private static final String[] SYMMETRIC = {"Plaintext", "IDEA", "TripleDES", "CAST5", "Blowfish", null, null, "AES-128",
        "AES-192", "AES-256", "Twofish", "Camellia-128", "Camellia-192", "Camellia-256"};
    /**
     * Index 0 is null, so id 0 is never a valid AEAD mode.
     */
    private static final String[] AEAD = {null, "EAX", "OCB", "GCM"};

    private CryptoUtils() {
    }

    public static int getKeySizeBits(byte alg) {
        switch (alg) {
        // IDEA, CAST5, Blowfish, AES-128 and Camellia-128 use 128-bit keys; TripleDES and the 192
        // variants use 192; AES-256, Twofish and Camellia-256 use 256.
        case 1: case 3: case 4: case 7: case 11: return 128;
        case 2: case 8: case 12: return 192;
        case 9: case 10: case 13: return 256;
        default: throw unsupported(alg);
        }
    }

    public static int getBlockSizeBits(byte alg) {
        // Ids 1 to 4 are the 64-bit block ciphers; every other id, known or not, gets 128 without
        // any check.
        return alg >= 1 && alg <= 4 ? 64 : 128;
    }

    /** A transform of the algorithm in a CipherBase mode (OpenPGP uses 4, CFB); Twofish and 3DES are ours. */
    public static CipherTransform createCipher(byte alg, byte[] key, byte[] iv, boolean decrypt, int mode, int padding) {
        org.bouncycastle.crypto.BlockCipher e = engine(alg);
        // CBC and ECB decrypt with the inverse block function; OFB and CFB run the forward one both ways
        e.init(!(decrypt && mode < 3), new KeyParameter(key));
        // The CipherBase buffer and shift size are set from the engine's block size, for example 8
        // bytes for Blowfish and 16 for AES.
        int bytes = e.getBlockSize();
        return new CipherBase(iv, bytes, bytes, mode, padding, 8 * bytes) {
            protected void process() {
                // Encrypts or decrypts the buffer in place, depending on the direction chosen at
                // init.
                e.processBlock(buffer, 0, buffer, 0);
            }
        };
    }

    /** HKDF-SHA256 (kdf 3) of ikm with no salt and info followed by extra (RFC 5869). */
    public static byte[] deriveKey(int kdf, byte[] info, byte[] extra, byte[] ikm, int len) {
        if (kdf != 3) throw new CipherException(124, "Unsupported key derivation " + kdf + ".");
        // copyOf pads info with zeros to the combined length, and the arraycopy then overwrites
        // that tail with extra.
        byte[] all = java.util.Arrays.copyOf(info, info.length + extra.length);
        System.arraycopy(extra, 0, all, info.length, extra.length);
        HKDFBytesGenerator g = new HKDFBytesGenerator(SHA256Digest.newInstance());
        // A null salt makes HKDF use a hash-length block of zeros as the salt.
        g.init(new HKDFParameters(ikm, null, all));
        byte[] out = new byte[len];
        // HKDF-SHA256 can give at most 255 * 32 = 8160 bytes, so len must stay within that.
        g.generateBytes(out, 0, len);
        return out;
    }

    public static AeadResult createAeadCipher(byte alg, byte aead, byte[] key, byte[] nonce, byte[] ad, int tagLength, boolean decrypt) {
        AEADBlockCipher c;
        switch (aead) {
        case 1: c = new EAXBlockCipher(engine(alg)); break;
        // OCB needs two separate instances of the same cipher: one for hashing and one for the
        // main pass.
        case 2: c = new OCBBlockCipher(engine(alg), engine(alg)); break;
        case 3: c = GCMBlockCipher.newInstance(engine(alg)); break;
        default: throw new CipherException(124, "Unsupported AEAD algorithm " + aead + ".");
        }
        // tagLength is in bytes and AEADParameters takes bits, so a 16-byte tag becomes 128.
        c.init(!decrypt, new AEADParameters(new KeyParameter(key), 8 * tagLength, nonce, ad));
        return new AeadResult(c);
    }

    public static int getAeadTagLength(int aead) {
        return 16;
    }

    public static int getAeadNonceLength(int aead) {
        switch (aead) {
        case 1: return 16;
        case 2: return 15;
        case 3: return 12;
        default: throw new CipherException(124, "Unsupported AEAD algorithm " + aead + ".");
        }
    }

    public static void fillRandom(ByteStore out, int n) {
        // Replaces the store's contents with n bytes from the secure random source.
        out.setBytes(SecureRandomUtil.randomBytes(n));
    }

    public static String getErrorText(int code) {
        switch (code) {
        case 105: return "Cannot decode PGP packet: the data ends early or a header is invalid.";
        case 107: return "Cannot decode PGP packet: unknown packet tag.";
        case 130: return "Cannot decrypt the session key: wrong passphrase or damaged packet.";
        default: return "PGP error " + code + ".";
        }
    }

    public static String getSymmetricAlgorithmName(byte alg) {
        // Handles negative bytes and the null slots; for example, 5 gives "Unknown (5)".
        return alg >= 0 && alg < SYMMETRIC.length && SYMMETRIC[alg] != null ? SYMMETRIC[alg] : "Unknown (" + alg + ")";
    }

    public static String getAeadAlgorithmName(int aead) {
        return aead > 0 && aead < AEAD.length ? AEAD[aead] : "Unknown (" + aead + ")";
    }

    public static void appendHex(byte[] bytes, int len, ByteStore out) {
        // Writes the first len bytes as uppercase hex with no separators, for example {0x0A, 0xFF}
        // becomes "0AFF".
        out.appendText(HexFormat.of().withUpperCase().formatHex(bytes, 0, len));
    }

    private static CipherException unsupported(int alg) {
        return new CipherException(124, "Unsupported symmetric algorithm " + alg + ".");
    }

    private static org.bouncycastle.crypto.BlockCipher engine(int alg) {
        switch (alg) {
        case 1: return new IDEAEngine();
        // TripleDES (2) and Twofish (10) come from this project's own code rather than from Bouncy
        // Castle.
        case 2: case 10: return new OwnEngine(alg);
        case 3: return new CAST5Engine();
        case 4: return new BlowfishEngine();
        case 7: case 8: case 9: return AESEngine.newInstance();
        case 11: case 12: case 13: return new CamelliaEngine();
        default: throw unsupported(alg);
        }
    }

    /** 3DES (BlockCipher) and Twofish (BlockTransform) in the engine form the modes take. */
    private static final class OwnEngine implements org.bouncycastle.crypto.BlockCipher {
        private final int alg;
        private boolean encrypt;
        private int[] k1, k2, k3;

        OwnEngine(int alg) {
            this.alg = alg;
        }

        public void init(boolean forEncryption, CipherParameters params) {
            encrypt = forEncryption;
            byte[] key = ((KeyParameter) params).getKey();
            if (alg == 10) {
                k1 = new int[40];
                k2 = new int[1024];
                BlockTransform.setKey(key, k1, k2);
            } else {
                // The three DES subkeys are taken from byte offsets 0, 8 and 16 of the 24-byte
                // TripleDES key.
                k1 = IntCipherOps.makeKey(key, 0);
                k2 = IntCipherOps.makeKey(key, 8);
                k3 = IntCipherOps.makeKey(key, 16);
            }
        }

        public String getAlgorithmName() {
            return getSymmetricAlgorithmName((byte) alg);
        }

        public int getBlockSize() {
            return alg == 10 ? 16 : 8;
        }

        public int processBlock(byte[] in, int inOff, byte[] out, int outOff) {
            // Works on a copy of the block, so in and out may be the same array at overlapping
            // offsets, as they are in CipherBase.process.
            byte[] b = ByteUtils.copyRange(in, inOff, getBlockSize());
            if (alg == 10 && encrypt) BlockTransform.encryptBlock(b, k1, k2);
            else if (alg == 10) BlockTransform.decryptBlock(b, k1, k2);
            else if (encrypt) BlockCipher.encryptBlock(b, k1, k2, k3);
            else BlockCipher.decryptBlock(b, k1, k2, k3);
            System.arraycopy(b, 0, out, outOff, b.length);
            return b.length;
        }

        public void reset() {
        }
    }
}
