package TorviNix;

/*
 * Transforms one 8-byte block in place, read and written as two little-endian ints.
 */
public class BlockCipher extends AbstractCipher {

	/**
	 * value must have at least 8 bytes. The masks keep sign extension of negative bytes out of the
	 * higher bits; for example, byte 0x80 shifted by 8 gives 0x8000, not 0xFFFF8000.
	 */
	static void encryptBlock(byte[] value, int[] sub, int[] lookup, int[] mix) {
		int L, Li, i;
		int[] V = new int[2];

		for (i = 0, L = 0; L < 2; L++) {
			Li = value[i++] & 0xff;
			Li |= ((int) (value[i++]) << 8) & 0xff00;
			Li |= ((int) (value[i++]) << 16) & 0xff0000;
			Li |= ((int) (value[i++]) << 24) & 0xff000000;
			V[L] = Li;
		}
		
		IntCipherOps.mix(V, sub);
		IntCipherOps.substitute(V, lookup);
		IntCipherOps.mix(V, mix);

		for (i = 0, L = 0; L < 2; L++) {
			value[i++] = (byte) V[L];
			value[i++] = (byte) (V[L] >>> 8);
			value[i++] = (byte) (V[L] >>> 16);
			value[i++] = (byte) (V[L] >>> 24);
		}
	}

	/**
	 * Runs the stages in reverse order with reversed operations against the same tables, undoing
	 * encryptBlock. The same tables must be passed in the same argument positions.
	 */
	static void decryptBlock(byte[] value, int[] sub, int[] lookup, int[] mix) {
		int L, Li, i;
		int[] V = new int[2];

		for (i = 0, L = 0; L < 2; L++) {
			Li = value[i++] & 0xff;
			Li |= ((int) (value[i++]) << 8) & 0xff00;
			Li |= ((int) (value[i++]) << 16) & 0xff0000;
			Li |= ((int) (value[i++]) << 24) & 0xff000000;
			V[L] = Li;
		}
		
		IntCipherOps.substitute(V, mix);
		IntCipherOps.mix(V, lookup);
		IntCipherOps.substitute(V, sub);
		
		for (i = 0, L = 0; L < 2; L++) {
			value[i++] = (byte) V[L];
			value[i++] = (byte) (V[L] >>> 8);
			value[i++] = (byte) (V[L] >>> 16);
			value[i++] = (byte) (V[L] >>> 24);
		}
	}

}
