/*
 * Implements Twofish on one 16-byte block in place. setKey (or expandKey, which delegates to it)
 * must run first: it fills 40 round-key words and a 1024-entry table from the key. encryptBlock
 * and decryptBlock then read both arrays, looking up g in the table instead of recomputing the
 * S-boxes, while q, mul, sbox, mds and h serve only keying.
 */
package TorviNix;

/**
 * Twofish (Schneier et al., 1998) on one 16-byte block in place. setKey fills the 40 round-key words and
 * the fully keyed g-function table: four 256-entry columns, key-dependent S-box then MDS column.
 */
public final class BlockTransform {
    /**
     * Each 256-byte permutation is built once at class load from four 4-bit tables by q(int[][]).
     */
    private static final byte[] Q0 = q(new int[][] {
        {8, 1, 7, 13, 6, 15, 3, 2, 0, 11, 5, 9, 14, 12, 10, 4}, {14, 12, 11, 8, 1, 2, 3, 5, 15, 4, 10, 6, 7, 0, 9, 13},
        {11, 10, 5, 14, 6, 13, 9, 0, 12, 8, 15, 3, 2, 4, 7, 1}, {13, 7, 15, 4, 1, 2, 6, 14, 9, 11, 3, 0, 8, 5, 12, 10}});
    private static final byte[] Q1 = q(new int[][] {
        {2, 8, 11, 13, 15, 7, 6, 14, 3, 1, 9, 4, 0, 10, 12, 5}, {1, 14, 2, 11, 4, 12, 3, 7, 6, 13, 10, 5, 15, 9, 0, 8},
        {4, 12, 7, 5, 1, 6, 9, 10, 0, 14, 13, 8, 2, 11, 3, 15}, {11, 9, 5, 1, 12, 3, 13, 14, 6, 4, 7, 15, 2, 0, 8, 10}});
    /** Per output byte, the q permutations from the 256-bit key's extra layer to the last. */
    private static final byte[][][] ORDER = {{Q1, Q1, Q0, Q0, Q1}, {Q0, Q1, Q1, Q0, Q0}, {Q0, Q0, Q0, Q1, Q1}, {Q1, Q0, Q1, Q1, Q0}};
    private static final int[][] MDS = {{1, 0xEF, 0x5B, 0x5B}, {0x5B, 0xEF, 0xEF, 1}, {0xEF, 0x5B, 1, 0xEF}, {0xEF, 1, 0xEF, 0x5B}};
    private static final int[][] RS = {{1, 0xA4, 0x55, 0x87, 0x5A, 0x58, 0xDB, 0x9E}, {0xA4, 0x56, 0x82, 0xF3, 0x1E, 0xC6, 0x68, 0xE5},
        {2, 0xA1, 0xFC, 0xC1, 0x47, 0xAE, 0x3D, 0x19}, {0xA4, 0x55, 0x87, 0x5A, 0x58, 0xDB, 0x9E, 3}};

    private BlockTransform() {
    }

    /**
     * Splits x into high nibble a and low nibble b and runs two mixing rounds, looking up a in
     * table k and b in table k+1; the final b becomes the high nibble of the result.
     */
    private static byte[] q(int[][] t) {
        byte[] r = new byte[256];
        for (int x = 0; x < 256; x++) {
            int a = x >> 4, b = x & 15;
            for (int k = 0; k < 4; k += 2) {
                // b1 rotates b right by one within four bits, then mixes in a and a shifted left
                // by three, masked back to four bits.
                int a1 = a ^ b, b1 = (a ^ ((b >> 1) | (b << 3)) ^ (a << 3)) & 15;
                a = t[k][a1];
                b = t[k + 1][b1];
            }
            r[x] = (byte) (b << 4 | a);
        }
        return r;
    }

    private static int mul(int a, int b, int poly) {
        int r = 0;
        // Carry-less shift-and-add: each set bit of b adds the current a, and a doubles, with poly
        // xored in when its top bit overflows; for example mul(3, 5, p) = 3 ^ 12 = 15, with no
        // reduction needed.
        for (; b != 0; b >>= 1, a = (a & 0x80) != 0 ? (a << 1) ^ poly : a << 1) if ((b & 1) != 0) r ^= a;
        return r;
    }

    private static int q(byte[] t, int x) {
        return t[x & 0xFF] & 0xFF;
    }

    /** h without the MDS step: byte j of x through the q chain keyed by the words l[0..k-1]. */
    private static int sbox(int j, int x, int[] l, int k) {
        byte[][] order = ORDER[j];
        int sh = 8 * j;
        // Larger keys add layers at the front: k = 4 uses all five permutations, k = 3 skips the
        // first, k = 2 starts at order[2]; sh picks byte j of each key word, and the next lookup
        // masks off the high bits the xor leaves.
        if (k == 4) x = q(order[0], x) ^ (l[3] >>> sh);
        if (k >= 3) x = q(order[1], x) ^ (l[2] >>> sh);
        x = q(order[2], x) ^ (l[1] >>> sh);
        x = q(order[3], x) ^ (l[0] >>> sh);
        return q(order[4], x);
    }

    private static int mds(int j, int y) {
        int r = 0;
        // Product i of byte y with column j lands in byte i of the result.
        for (int i = 0; i < 4; i++) r |= mul(MDS[i][j], y, 0x169) << (8 * i);
        return r;
    }

    private static int h(int x, int[] l, int k) {
        int r = 0;
        for (int j = 0; j < 4; j++) r ^= mds(j, sbox(j, x >>> (8 * j), l, k));
        return r;
    }

    public static void setKey(byte[] key, int[] roundKeys, int[] table) {
        // Keys up to 16, 24 and 32 bytes give k = 2, 3, 4; copyOf zero-pads shorter keys to 8k
        // bytes and truncates longer ones to 32.
        int k = key.length <= 16 ? 2 : key.length <= 24 ? 3 : 4;
        byte[] m = java.util.Arrays.copyOf(key, 8 * k);
        int[] even = new int[k], odd = new int[k], s = new int[k];
        for (int i = 0; i < 2 * k; i++) {
            int w = (m[4 * i] & 0xFF) | (m[4 * i + 1] & 0xFF) << 8 | (m[4 * i + 2] & 0xFF) << 16 | (m[4 * i + 3] & 0xFF) << 24;
            if ((i & 1) == 0) even[i / 2] = w; else odd[i / 2] = w;
        }
        for (int i = 0; i < k; i++)
            for (int r = 0; r < 4; r++) {
                int v = 0;
                for (int c = 0; c < 8; c++) v ^= mul(RS[r][c], m[8 * i + c] & 0xFF, 0x14D);
                // Chunk i fills word k-1-i, so the S-box key words are stored in reverse chunk
                // order.
                s[k - 1 - i] |= v << (8 * r);
            }
        for (int i = 0; i < 20; i++) {
            // Multiplying by 0x01010101 repeats the byte in all four positions: i = 1 feeds
            // 0x02020202 to a and 0x03030303 to b.
            int a = h(2 * i * 0x01010101, even, k), b = Integer.rotateLeft(h((2 * i + 1) * 0x01010101, odd, k), 8);
            roundKeys[2 * i] = a + b;
            roundKeys[2 * i + 1] = Integer.rotateLeft(a + 2 * b, 9);
        }
        // Column j holds MDS column j applied to keyed S-box byte j, so table needs 1024 entries
        // and roundKeys 40.
        for (int j = 0; j < 4; j++)
            for (int x = 0; x < 256; x++) table[256 * j + x] = mds(j, sbox(j, x, s, k));
    }

    public static void expandKey(byte[] key, int[] roundKeys, int[] table) {
        setKey(key, roundKeys, table);
    }

    private static int g(int x, int[] t) {
        // Each byte of x indexes its own 256-entry column; xoring the four lookups equals h keyed
        // by the S-box words.
        return t[x & 0xFF] ^ t[256 + (x >>> 8 & 0xFF)] ^ t[512 + (x >>> 16 & 0xFF)] ^ t[768 + (x >>> 24)];
    }

    private static int word(byte[] b, int i) {
        return (b[4 * i] & 0xFF) | (b[4 * i + 1] & 0xFF) << 8 | (b[4 * i + 2] & 0xFF) << 16 | (b[4 * i + 3] & 0xFF) << 24;
    }

    private static void put(byte[] b, int i, int w) {
        for (int j = 0; j < 4; j++) b[4 * i + j] = (byte) (w >>> (8 * j));
    }

    public static void encryptBlock(byte[] block, int[] k, int[] t) {
        // Input whitening uses k[0..3]; round keys start at k[8].
        int x0 = word(block, 0) ^ k[0], x1 = word(block, 1) ^ k[1], x2 = word(block, 2) ^ k[2], x3 = word(block, 3) ^ k[3];
        // Each pass does two rounds with four round-key words, so eight passes make sixteen
        // rounds.
        for (int r = 0; r < 8; r++) {
            int t0 = g(x0, t), t1 = g(Integer.rotateLeft(x1, 8), t);
            x2 = Integer.rotateRight(x2 ^ (t0 + t1 + k[8 + 4 * r]), 1);
            x3 = Integer.rotateLeft(x3, 1) ^ (t0 + 2 * t1 + k[9 + 4 * r]);
            t0 = g(x2, t);
            t1 = g(Integer.rotateLeft(x3, 8), t);
            x0 = Integer.rotateRight(x0 ^ (t0 + t1 + k[10 + 4 * r]), 1);
            x1 = Integer.rotateLeft(x1, 1) ^ (t0 + 2 * t1 + k[11 + 4 * r]);
        }
        // Output whitening uses k[4..7], and writing x2, x3 before x0, x1 undoes the swap after
        // the last round.
        put(block, 0, x2 ^ k[4]);
        put(block, 1, x3 ^ k[5]);
        put(block, 2, x0 ^ k[6]);
        put(block, 3, x1 ^ k[7]);
    }

    public static void decryptBlock(byte[] block, int[] k, int[] t) {
        // Mirrors encryptBlock: takes the swapped halves with the output whitening keys, runs the
        // passes from the last and inverts each rotation.
        int x2 = word(block, 0) ^ k[4], x3 = word(block, 1) ^ k[5], x0 = word(block, 2) ^ k[6], x1 = word(block, 3) ^ k[7];
        for (int r = 7; r >= 0; r--) {
            int t0 = g(x2, t), t1 = g(Integer.rotateLeft(x3, 8), t);
            x0 = Integer.rotateLeft(x0, 1) ^ (t0 + t1 + k[10 + 4 * r]);
            x1 = Integer.rotateRight(x1 ^ (t0 + 2 * t1 + k[11 + 4 * r]), 1);
            t0 = g(x0, t);
            t1 = g(Integer.rotateLeft(x1, 8), t);
            x2 = Integer.rotateLeft(x2, 1) ^ (t0 + t1 + k[8 + 4 * r]);
            x3 = Integer.rotateRight(x3 ^ (t0 + 2 * t1 + k[9 + 4 * r]), 1);
        }
        put(block, 0, x0 ^ k[0]);
        put(block, 1, x1 ^ k[1]);
        put(block, 2, x2 ^ k[2]);
        put(block, 3, x3 ^ k[3]);
    }

    public static void transformBlock(byte[] block, int[] k, int[] t) {
        decryptBlock(block, k, t);
    }
}
