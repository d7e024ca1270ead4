/*
 * Turns a block transform into a streaming cipher. Each encryptBlock or decryptBlock call queues
 * its input in pending, and run passes the whole blocks to step, keeping the remainder for the
 * next call. step loads buffer, calls the subclass's process() and keeps the chaining state in
 * chain. That state carries over between calls, so one instance serves a single direction's run.
 */
package TorviNix;

import java.util.Arrays;

/**
 * Buffers input into blocks, chains and pads around process(), which transforms buffer in place.
 * Modes: 1 CBC, 2 ECB, 3 OFB, 4 CFB (full-block feedback); OFB and CFB run process() on the feedback
 * register in both directions and take no padding. Padding 1 is PKCS#7, any other value none.
 */
public abstract class CipherBase implements CipherTransform {
    protected int mode;
    protected byte[] buffer;
    protected boolean usePadding, useChaining, keyInitialized, initialized;
    private final int blockBytes;
    private final byte[] chain;
    private final ByteStore pending = new ByteStore();

    protected CipherBase(byte[] iv, int blockBytes, int ivBytes, int mode, int padding, int feedbackBits) {
        this.blockBytes = blockBytes;
        this.mode = mode;
        this.usePadding = padding == 1;
        this.useChaining = mode != 2;
        buffer = new byte[blockBytes];
        chain = new byte[blockBytes];
        // A null or short IV leaves the rest of chain zero.
        if (iv != null) System.arraycopy(iv, 0, chain, 0, Math.min(Math.min(ivBytes, blockBytes), iv.length));
    }

    protected abstract void process() throws Exception;

    public byte[] encryptBlock(byte[] in, int off, int len, boolean last) {
        return run(in, off, len, last, false);
    }

    public byte[] decryptBlock(byte[] in, int off, int len, boolean last) {
        return run(in, off, len, last, true);
    }

    private byte[] run(byte[] in, int off, int len, boolean last, boolean decrypt) {
        boolean stream = mode == 3 || mode == 4, pad = usePadding && !stream;
        pending.write(ByteUtils.copyRange(in, off, len));
        if (last && pad && !decrypt) {
            // p ranges from 1 to blockBytes: with 16-byte blocks, 20 bytes get 12 bytes of value
            // 12, and 32 bytes get a whole extra block of 16s.
            int p = blockBytes - pending.size() % blockBytes;
            for (int i = 0; i < p; i++) pending.write((byte) p);
        }
        byte[] data = pending.toByteArray();
        int n = data.length;
        if (last && !stream && n % blockBytes != 0)
            throw new CipherException(122, "The data length is not a multiple of the block size.");
        // Only whole blocks are processed, except that a stream mode's last call also takes the
        // trailing partial block.
        int done = last && stream ? n : n - n % blockBytes;
        // a decryptor keeps back the last whole block until it knows whether it holds the padding
        if (!last && pad && decrypt && done == n && done > 0) done -= blockBytes;
        byte[] out = new byte[done];
        try {
            for (int i = 0; i < done; i += blockBytes) step(data, i, Math.min(blockBytes, done - i), out, decrypt);
        } catch (CodedException e) {
            // Coded exceptions pass through with their codes; anything else becomes code 124.
            throw e;
        } catch (Exception e) {
            throw new CipherException(124, CodedException.describe(e));
        }
        pending.assign(ByteUtils.copyRange(data, done, n - done), n - done);
        if (!(last && pad && decrypt)) return out;
        // The last byte gives the pad length, and each of the last p bytes must equal p; empty
        // output gives p = 0 and fails the check.
        int p = done == 0 ? 0 : out[done - 1] & 0xFF;
        boolean ok = p >= 1 && p <= blockBytes;
        for (int i = done - p; ok && i < done; i++) ok = out[i] == (byte) p;
        if (!ok) throw new CipherException(123, "Invalid padding: wrong key or damaged data.");
        return Arrays.copyOf(out, done - p);
    }

    private void step(byte[] d, int i, int k, byte[] out, boolean decrypt) throws Exception {
        if (mode == 3 || mode == 4) {
            System.arraycopy(chain, 0, buffer, 0, blockBytes);
            process();
            for (int j = 0; j < k; j++) out[i + j] = (byte) (d[i + j] ^ buffer[j]);
            if (mode == 3) System.arraycopy(buffer, 0, chain, 0, blockBytes);
            else System.arraycopy(decrypt ? d : out, i, chain, 0, k);
            return;
        }
        System.arraycopy(d, i, buffer, 0, blockBytes);
        // CBC encryption XORs the plaintext with the previous ciphertext before the transform,
        // while decryption XORs afterwards and then keeps this input block as the next chain; ECB
        // turns both steps off.
        if (useChaining && !decrypt) xor(buffer, chain);
        process();
        if (useChaining && decrypt) {
            xor(buffer, chain);
            System.arraycopy(d, i, chain, 0, blockBytes);
        }
        System.arraycopy(buffer, 0, out, i, blockBytes);
        if (useChaining && !decrypt) System.arraycopy(buffer, 0, chain, 0, blockBytes);
    }

    private static void xor(byte[] a, byte[] b) {
        for (int j = 0; j < a.length; j++) a[j] ^= b[j];
    }
}
