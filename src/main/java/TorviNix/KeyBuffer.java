package TorviNix;

import java.util.Arrays;

/** Holds key bytes; wipe zeroes them. */
public class KeyBuffer {
    private byte[] key = new byte[0];

    public byte[] getKeyBytes() {
        return key.clone();
    }

    public void setKeyBytes(byte[] bytes) {
        wipe();
        key = bytes.clone();
    }

    public void appendKeyBytes(byte[] bytes, int len) {
        byte[] k = Arrays.copyOf(key, key.length + len);
        System.arraycopy(bytes, 0, k, key.length, len);
        wipe();
        key = k;
    }

    public int keyLength() {
        return key.length;
    }

    public void wipe() {
        Arrays.fill(key, (byte) 0);
        key = new byte[0];
    }
}
