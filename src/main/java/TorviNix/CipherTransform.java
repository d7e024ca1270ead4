package TorviNix;

/** One direction's run of a cipher: each call returns the output its input completes; last ends the run. */
public interface CipherTransform {
    /**
     * Output may be shorter than input while bytes wait for a whole block.
     */
    byte[] encryptBlock(byte[] in, int off, int len, boolean last) throws CipherException;

    byte[] decryptBlock(byte[] in, int off, int len, boolean last) throws CipherException;
}
