/*
 * Builds the Huffman code for one Deflate alphabet. Callers fill freqs, then call buildTree for
 * length-limited code lengths and buildCodes for canonical, bit-reversed codes. They can then
 * count or write the run-length-coded length list through a CodeLengthTree, and send symbols
 * through the BitWriter given to setWriter. calcCodeLengthFreqs must run and the CodeLengthTree
 * must get its own codes before writeTree can send.
 */
package TorviNix;

import java.util.PriorityQueue;

/** Huffman code of one Deflate alphabet: frequencies, length-limited code lengths, canonical codes. */
class DeflateTree {
    int[] freqs;
    byte[] lengths;
    int[] codes;
    final int maxBits;
    private BitWriter writer;

    DeflateTree(int numSymbols, int maxBits) {
        freqs = new int[numSymbols];
        lengths = new byte[numSymbols];
        codes = new int[numSymbols];
        this.maxBits = maxBits;
    }

    /** Code lengths of a Huffman tree over the frequencies, no longer than maxBits. */
    public void buildTree() {
        int n = freqs.length;
        long[] f = new long[n];
        int used = 0;
        for (int i = 0; i < n; i++) {
            f[i] = freqs[i];
            if (f[i] > 0) used++;
        }
        // an inflater needs at least two codes (a complete code), so unused symbols are added
        for (int i = 0; i < n && used < 2; i++) {
            if (f[i] == 0) { f[i] = 1; used++; }
        }
        // If a code is longer than maxBits, every nonzero frequency is halved, rounding up (5
        // becomes 3, 1 stays 1). This flattens the tree until the deepest leaf fits.
        while (!lengthsFor(f)) {
            for (int i = 0; i < n; i++) if (f[i] > 0) f[i] = (f[i] + 1) / 2;
        }
    }

    private boolean lengthsFor(long[] f) {
        int n = f.length;
        // Leaves use ids 0 to n-1 and merged nodes use ids from n upward, so 2n slots are enough
        // for the parent links.
        int[] parent = new int[2 * n];
        // Equal weights are ordered by node id, which keeps the tree deterministic.
        PriorityQueue<long[]> q = new PriorityQueue<>((a, b) -> a[0] != b[0] ? Long.compare(a[0], b[0]) : Long.compare(a[1], b[1]));
        for (int i = 0; i < n; i++) if (f[i] > 0) q.add(new long[] {f[i], i});
        int next = n;
        while (q.size() > 1) {
            long[] a = q.poll(), b = q.poll();
            parent[(int) a[1]] = next;
            parent[(int) b[1]] = next;
            q.add(new long[] {a[0] + b[0], next++});
        }
        int root = next - 1;
        for (int i = 0; i < n; i++) {
            int len = 0;
            // A symbol's code length is the number of parent steps from its leaf to the root.
            if (f[i] > 0) for (int p = i; p != root; p = parent[p]) len++;
            if (len > maxBits) return false;
            // A failed pass may leave some lengths set, but the next pass overwrites every entry.
            lengths[i] = (byte) len;
        }
        return true;
    }

    /** Canonical codes, bit-reversed because Deflate sends Huffman codes from their top bit. */
    public void buildCodes() {
        int[] count = new int[maxBits + 2];
        for (byte l : lengths) count[l]++;
        // Unused symbols must not shift the codes, so their count is cleared.
        count[0] = 0;
        int[] next = new int[maxBits + 2];
        for (int bits = 1, code = 0; bits <= maxBits; bits++) {
            // Example: lengths {2,1,3,3} give next[1]=0, next[2]=2 and next[3]=6. So symbol 1 gets
            // 0, symbol 0 gets 10, and symbols 2 and 3 get 110 and 111.
            code = (code + count[bits - 1]) << 1;
            next[bits] = code;
        }
        for (int i = 0; i < lengths.length; i++) {
            int len = lengths[i];
            if (len == 0) continue;
            // Reverses into len bits; for example, the code 10 of length 2 is stored as 01 (value
            // 1).
            codes[i] = Integer.reverse(next[len]++) >>> (32 - len);
        }
    }

    /** Number of codes sent: up to the last symbol with a code. */
    public int getNumCodes() {
        int n = lengths.length;
        while (n > 1 && lengths[n - 1] == 0) n--;
        return n;
    }

    public void setWriter(BitWriter writer) {
        this.writer = writer;
    }

    public void writeSymbol(int symbol) throws CompressionException {
        if (lengths[symbol] == 0) throw new CompressionException(2, "No code for symbol " + symbol + ".");
        writer.writeBits(codes[symbol], lengths[symbol]);
    }

    /** Counts the code-length symbols (with runs 16, 17, 18) that writeTree will send. */
    public void calcCodeLengthFreqs(CodeLengthTree cl) {
        runLengths(cl, null);
    }

    public void writeTree(BitWriter w, CodeLengthTree cl) throws CompressionException {
        cl.setWriter(w);
        runLengths(cl, w);
    }

    private void runLengths(CodeLengthTree cl, BitWriter w) {
        int n = getNumCodes();
        // The same walk serves both uses: with w null it only counts, otherwise it writes.
        for (int i = 0; i < n; ) {
            int len = lengths[i], run = 1;
            while (i + run < n && lengths[i + run] == len) run++;
            if (len == 0 && run >= 3) {
                run = Math.min(run, 138);
                // Runs of 3 to 10 zeros use symbol 17 with 3 extra bits (run-3). Runs of 11 to 138
                // use symbol 18 with 7 extra bits (run-11). Longer runs go round the loop again.
                if (run <= 10) emit(cl, w, 17, run - 3, 3);
                else emit(cl, w, 18, run - 11, 7);
            } else if (len != 0 && run >= 4) {
                // The length is sent once, then symbol 16 repeats it. For example, a run of 7
                // sends the length and then 16 with extra 3, covering 6 repeats.
                run = Math.min(run, 7);
                emit(cl, w, len, 0, 0);
                emit(cl, w, 16, run - 4, 2);
            } else {
                // Zero runs of 1 or 2 and nonzero runs of up to 3 are sent one length at a time.
                run = 1;
                emit(cl, w, len, 0, 0);
            }
            i += run;
        }
    }

    private static void emit(CodeLengthTree cl, BitWriter w, int symbol, int extra, int extraBits) {
        if (w == null) {
            cl.freqs[symbol]++;
            return;
        }
        cl.writeSymbol(symbol);
        if (extraBits > 0) w.writeBits(extra, extraBits);
    }
}
