/*
 * Holds a symmetric cipher's allowed key and IV sizes, its current key and IV, and runs
 * whole-array encryption and decryption. setKey and setIv check a value's bit length against the
 * size ranges and keep a copy, while generateKey and generateIv draw random bytes for the current
 * keySize and ivSize. encrypt and decrypt need both a key and an IV, then build a new transform
 * from newEncryptor or newDecryptor, which throw error 124 here unless a subclass overrides them.
 */
package TorviNix;

/**
 * A symmetric cipher's settings (sizes in bits, mode and padding as CipherBase numbers them), its key and
 * IV, and the runs of its encryptor and decryptor over whole arrays.
 */
public class AbstractCipher {
    protected KeySizeRange[] keySizes, ivSizes;
    protected int ivSize, blockSize, keySize, mode, padding;
    protected byte[] key, iv;

    public CipherTransform newEncryptor(byte[] key, byte[] iv) throws CipherException {
        throw new CipherException(124, "This cipher has no stream transform.");
    }

    public CipherTransform newDecryptor(byte[] key, byte[] iv) throws CipherException {
        throw new CipherException(124, "This cipher has no stream transform.");
    }

    public void generateKey() throws CipherException {
        // keySize is in bits, so 256 gives 32 random bytes, and setKey then checks that length
        // against keySizes.
        setKey(SecureRandomUtil.randomBytes(keySize / 8));
    }

    public void generateIv() throws CipherException {
        setIv(SecureRandomUtil.randomBytes(ivSize / 8));
    }

    public void setKey(byte[] keyValue) throws CipherException {
        if (!fits(keySizes, keyValue)) throw new CipherException(120, "Invalid key size.");
        key = keyValue.clone();
        // keySize follows the accepted key, so a later generateKey draws a key of the same length.
        keySize = key.length * 8;
    }

    public void setIv(byte[] ivValue) throws CipherException {
        if (!fits(ivSizes, ivValue)) throw new CipherException(121, "Invalid IV size.");
        iv = ivValue.clone();
    }

    public byte[] encrypt(byte[] data) throws CipherException {
        ready();
        // Each call builds a new encryptor from the stored key and IV and processes the whole
        // array as the final block.
        return newEncryptor(key, iv).encryptBlock(data, 0, data.length, true);
    }

    public byte[] decrypt(byte[] data) throws CipherException {
        ready();
        return newDecryptor(key, iv).decryptBlock(data, 0, data.length, true);
    }

    private void ready() {
        if (key == null || iv == null) throw new CipherException(125, "Set or generate the key and IV first.");
    }

    private static boolean fits(KeySizeRange[] ranges, byte[] value) {
        if (ranges == null || value == null) return false;
        // A value fits when any range allows its length in bits; null ranges or a null value never
        // fit.
        for (KeySizeRange r : ranges) if (r.allows(value.length * 8)) return true;
        return false;
    }
}
