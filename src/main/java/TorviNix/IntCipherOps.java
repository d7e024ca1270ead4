package TorviNix;

/**
 * DES (FIPS 46-3) on one 8-byte block held as two little-endian ints: v[0] holds bytes 0-3, v[1] bytes 4-7.
 * makeKey gives the 16 round keys of 48 bits as 32 ints (high and low 24 bits) that encrypt and decrypt take.
 */
public final class IntCipherOps {
    private static final byte[] IP = {58, 50, 42, 34, 26, 18, 10, 2, 60, 52, 44, 36, 28, 20, 12, 4, 62, 54, 46, 38, 30, 22, 14, 6,
        64, 56, 48, 40, 32, 24, 16, 8, 57, 49, 41, 33, 25, 17, 9, 1, 59, 51, 43, 35, 27, 19, 11, 3, 61, 53, 45, 37, 29, 21, 13, 5,
        63, 55, 47, 39, 31, 23, 15, 7};
    private static final byte[] FP = {40, 8, 48, 16, 56, 24, 64, 32, 39, 7, 47, 15, 55, 23, 63, 31, 38, 6, 46, 14, 54, 22, 62, 30,
        37, 5, 45, 13, 53, 21, 61, 29, 36, 4, 44, 12, 52, 20, 60, 28, 35, 3, 43, 11, 51, 19, 59, 27, 34, 2, 42, 10, 50, 18, 58, 26,
        33, 1, 41, 9, 49, 17, 57, 25};
    private static final byte[] E = {32, 1, 2, 3, 4, 5, 4, 5, 6, 7, 8, 9, 8, 9, 10, 11, 12, 13, 12, 13, 14, 15, 16, 17,
        16, 17, 18, 19, 20, 21, 20, 21, 22, 23, 24, 25, 24, 25, 26, 27, 28, 29, 28, 29, 30, 31, 32, 1};
    private static final byte[] P = {16, 7, 20, 21, 29, 12, 28, 17, 1, 15, 23, 26, 5, 18, 31, 10, 2, 8, 24, 14, 32, 27, 3, 9,
        19, 13, 30, 6, 22, 11, 4, 25};
    private static final byte[] PC1 = {57, 49, 41, 33, 25, 17, 9, 1, 58, 50, 42, 34, 26, 18, 10, 2, 59, 51, 43, 35, 27,
        19, 11, 3, 60, 52, 44, 36, 63, 55, 47, 39, 31, 23, 15, 7, 62, 54, 46, 38, 30, 22, 14, 6, 61, 53, 45, 37, 29,
        21, 13, 5, 28, 20, 12, 4};
    private static final byte[] PC2 = {14, 17, 11, 24, 1, 5, 3, 28, 15, 6, 21, 10, 23, 19, 12, 4, 26, 8, 16, 7, 27, 20, 13, 2,
        41, 52, 31, 37, 47, 55, 30, 40, 51, 45, 33, 48, 44, 49, 39, 56, 34, 53, 46, 42, 50, 36, 29, 32};
    private static final byte[] SHIFTS = {1, 1, 2, 2, 2, 2, 2, 2, 1, 2, 2, 2, 2, 2, 2, 1};
    private static final String[] S = {
        "e4d12fb83a6c5907" + "0f74e2d1a6cb9538" + "41e8d62bfc973a50" + "fc8249175b3ea06d",
        "f18e6b34972dc05a" + "3d47f28ec01a69b5" + "0e7ba4d158c6932f" + "d8a13f42b67c05e9",
        "a09e63f51dc7b428" + "d709346a285ecbf1" + "d6498f30b12c5ae7" + "1ad069874fe3b52c",
        "7de3069a1285bc4f" + "d8b56f03472c1ae9" + "a690cb7df13e5284" + "3f06a1d8945bc72e",
        "2c417ab6853fd0e9" + "eb2c47d150fa3986" + "421bad78f9c5630e" + "b8c71e2d6f09a453",
        "c1af92680d34e75b" + "af427c9561de0b38" + "9ef528c3704a1db6" + "432c95fabe17608d",
        "4b2ef08d3c975a61" + "d0b7491ae35c2f86" + "14bdc37eaf680592" + "6bd814a7950fe23c",
        "d2846fb1a93e50c7" + "1fd8a374c56b0e92" + "7b419ce206adf358" + "21e74a8dfc90356b"};

    private IntCipherOps() {
    }

    /** Output bit i (from the top) is input bit table[i] (1-based from the top of inBits). */
    private static long permute(long in, int inBits, byte[] table) {
        long r = 0;
        for (byte b : table) r = r << 1 | (in >>> (inBits - b)) & 1;
        return r;
    }

    /** The round keys of the 8 key bytes at key[off]. */
    public static int[] makeKey(byte[] key, int off) {
        long k = 0;
        for (int i = 0; i < 8; i++) k = k << 8 | (key[off + i] & 0xFF);
        long cd = permute(k, 64, PC1);
        int c = (int) (cd >>> 28), d = (int) (cd & 0xFFFFFFF);
        int[] ks = new int[32];
        for (int r = 0; r < 16; r++) {
            c = (c << SHIFTS[r] | c >>> (28 - SHIFTS[r])) & 0xFFFFFFF;
            d = (d << SHIFTS[r] | d >>> (28 - SHIFTS[r])) & 0xFFFFFFF;
            long sub = permute((long) c << 28 | d, 56, PC2);
            ks[2 * r] = (int) (sub >>> 24);
            ks[2 * r + 1] = (int) (sub & 0xFFFFFF);
        }
        return ks;
    }

    private static int f(int r, int[] ks, int round) {
        long x = permute(r & 0xFFFFFFFFL, 32, E) ^ ((long) ks[2 * round] << 24 | ks[2 * round + 1]);
        int out = 0;
        for (int i = 0; i < 8; i++) {
            int six = (int) (x >>> (42 - 6 * i)) & 63;
            int row = (six >> 4 & 2) | (six & 1), col = six >> 1 & 15;
            out = out << 4 | Character.digit(S[i].charAt(16 * row + col), 16);
        }
        return (int) permute(out & 0xFFFFFFFFL, 32, P);
    }

    private static void run(int[] v, int[] ks, boolean decrypt) {
        long b = 0;
        for (int i = 0; i < 8; i++) b = b << 8 | (v[i >> 2] >>> (8 * (i & 3)) & 0xFF);
        b = permute(b, 64, IP);
        int l = (int) (b >>> 32), r = (int) b;
        for (int i = 0; i < 16; i++) {
            int t = r;
            r = l ^ f(r, ks, decrypt ? 15 - i : i);
            l = t;
        }
        b = permute((r & 0xFFFFFFFFL) << 32 | (l & 0xFFFFFFFFL), 64, FP);
        v[0] = Integer.reverseBytes((int) (b >>> 32));
        v[1] = Integer.reverseBytes((int) b);
    }

    public static void encrypt(int[] v, int[] ks) {
        run(v, ks, false);
    }

    public static void decrypt(int[] v, int[] ks) {
        run(v, ks, true);
    }
}
