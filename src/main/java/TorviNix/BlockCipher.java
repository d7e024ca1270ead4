/*
 * Wraps a 192-bit key and a 64-bit block in CipherTransform objects that process one 8-byte block
 * at a time. Each Stream turns the 24-byte key into three schedules when it is built. Its process
 * method runs encryptBlock or decryptBlock on the shared buffer, using the same three schedules in
 * opposite orders.
 */
package TorviNix;

/*
 * Transforms one 8-byte block in place, read and written as two little-endian ints.
 */
public class BlockCipher extends AbstractCipher {

	public BlockCipher() {
		// 3DES: three 8-byte DES keys, so 192 bits; IV and block are 64 bits.
		keySizes = new KeySizeRange[]{new KeySizeRange(192, 192, 0)};
		ivSizes = new KeySizeRange[]{new KeySizeRange(64, 64, 0)};
		ivSize = 64;
		blockSize = 64;
		keySize = 192;
		mode = 1;
		padding = 1;
	}

	@Override
	public CipherTransform newEncryptor(byte[] key, byte[] iv) throws CipherException {
		return new Stream(key, iv, mode, padding, false);
	}

	@Override
	public CipherTransform newDecryptor(byte[] key, byte[] iv) throws CipherException {
		return new Stream(key, iv, mode, padding, true);
	}

	/** Runs encryptBlock or decryptBlock over 8-byte blocks with the schedules of key bytes 0, 8 and 16. */
	private static class Stream extends CipherBase {
		private final int[] k1, k2, k3;
		private final boolean decrypt;

		Stream(byte[] key, byte[] iv, int mode, int padding, boolean decrypt) {
			super(iv, 8, 8, mode, padding, 64);
			// The three schedules are kept separately because decryptBlock applies them in reverse
			// order (k3, k2, k1), so swapping fields here would break round trips.
			k1 = IntCipherOps.makeKey(key, 0);
			k2 = IntCipherOps.makeKey(key, 8);
			k3 = IntCipherOps.makeKey(key, 16);
			this.decrypt = decrypt;
		}

		@Override
		protected void process() {
			if (decrypt) {
				BlockCipher.decryptBlock(buffer, k1, k2, k3);
			} else {
				BlockCipher.encryptBlock(buffer, k1, k2, k3);
			}
		}
	}

	/**
	 * Ints are assembled least significant byte first, and each shifted byte is masked because a
	 * Java byte sign-extends when widened. For example, byte 0x80 becomes 0xFFFFFF80, and without
	 * & 0xff00 after << 8 it would set every high bit of Li.
	 */
	static void encryptBlock(byte[] value, int[] k1, int[] k2, int[] k3) {
		int L, Li, i;
		int[] V = new int[2];

		for (i = 0, L = 0; L < 2; L++) {
			Li = value[i++] & 0xff;
			Li |= ((int) (value[i++]) << 8) & 0xff00;
			Li |= ((int) (value[i++]) << 16) & 0xff0000;
			Li |= ((int) (value[i++]) << 24) & 0xff000000;
			V[L] = Li;
		}
		
		// The middle step uses the inverse operation with k2. decryptBlock can only undo this by
		// running the inverse steps with k3, then k2, then k1.
		IntCipherOps.encrypt(V, k1);
		IntCipherOps.decrypt(V, k2);
		IntCipherOps.encrypt(V, k3);

		for (i = 0, L = 0; L < 2; L++) {
			// The (byte) cast keeps the low 8 bits, and >>> walks up the int, so bytes are written
			// back in the same little-endian order they were read.
			value[i++] = (byte) V[L];
			value[i++] = (byte) (V[L] >>> 8);
			value[i++] = (byte) (V[L] >>> 16);
			value[i++] = (byte) (V[L] >>> 24);
		}
	}

	static void decryptBlock(byte[] value, int[] k1, int[] k2, int[] k3) {
		int L, Li, i;
		int[] V = new int[2];

		for (i = 0, L = 0; L < 2; L++) {
			Li = value[i++] & 0xff;
			Li |= ((int) (value[i++]) << 8) & 0xff00;
			Li |= ((int) (value[i++]) << 16) & 0xff0000;
			Li |= ((int) (value[i++]) << 24) & 0xff000000;
			V[L] = Li;
		}
		
		// This mirrors encryptBlock exactly backwards: the last encryption step with k3 is undone
		// first.
		IntCipherOps.decrypt(V, k3);
		IntCipherOps.encrypt(V, k2);
		IntCipherOps.decrypt(V, k1);
		
		for (i = 0, L = 0; L < 2; L++) {
			value[i++] = (byte) V[L];
			value[i++] = (byte) (V[L] >>> 8);
			value[i++] = (byte) (V[L] >>> 16);
			value[i++] = (byte) (V[L] >>> 24);
		}
	}

}
