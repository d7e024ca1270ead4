/*
 * Buffers the literals and length-distance matches of one Deflate block while counting symbol
 * frequencies, then writes the block with dynamic Huffman codes. Callers add entries until
 * addLiteral or addMatch returns true or input ends, then call writeBlock. writeBlock builds the
 * literal/length, distance and code-length trees from the counts, writes the header and code
 * tables, and replays the buffer as codes with extra bits. writeBlock leaves the buffer and counts
 * in place, and reset() clears them for the next block.
 */
package TorviNix;

public class DeflateEncoder {
	/**
	 * Holds the order in which Deflate sends the 3-bit lengths of the 19 code-length symbols;
	 * writeBlock drops trailing zero entries in this order.
	 */
	byte[] codeLengthOrder = new byte[19];
	DeflateTree literalTree, distanceTree;
	CodeLengthTree codeLengthTree;

    /**
     * Parallel with distanceBuffer: a literal byte, or for a match the length minus 3. A zero
     * distance marks a literal slot, since real distances start at 1.
     */
    byte[] literalBuffer;
    short[] distanceBuffer;
    int bufferCount;
    
    public DeflateEncoder() {
        codeLengthOrder[0] = 16;
        codeLengthOrder[1] = 17;
        codeLengthOrder[2] = 18;
        codeLengthOrder[3] = 0;
        codeLengthOrder[4] = 8;
        codeLengthOrder[5] = 7;
        codeLengthOrder[6] = 9;
        codeLengthOrder[7] = 6;
        codeLengthOrder[8] = 10;
        codeLengthOrder[9] = 5;
        codeLengthOrder[10] = 11;
        codeLengthOrder[11] = 4;
        codeLengthOrder[12] = 12;
        codeLengthOrder[13] = 3;
        codeLengthOrder[14] = 13;
        codeLengthOrder[15] = 2;
        codeLengthOrder[16] = 14;
        codeLengthOrder[17] = 1;
        codeLengthOrder[18] = 15;
        
        literalTree = new DeflateTree(286, 15);
        distanceTree = new DeflateTree(30, 15);
        codeLengthTree = new CodeLengthTree(19, 7);
        
        literalBuffer = new byte[16384];
        distanceBuffer = new short[16384];
        bufferCount = 0;
    }

    public void reset() {
        literalTree = new DeflateTree(286, 15);
        distanceTree = new DeflateTree(30, 15);
        codeLengthTree = new CodeLengthTree(19, 7);
        
        for (int i = 0; i < 16384; i++) {
            literalBuffer[i] = 0;
            distanceBuffer[i] = 0;
        }
        bufferCount = 0;
    }

    // 將實際長度值轉換為 Deflate 長度代碼 (257-285)
    private int lengthCode(int length) {
        // Takes length minus 3 (0..255). Values 0..7 map straight to 257..264, and each halving
        // adds 4, so 10 (length 13) becomes 261 plus 5, giving 266; 255 (length 258) has its own
        // code 285.
        if (length == 255) return 285;
        int code = 257;
        while (length >= 8) {
            code += 4;
            length >>= 1;
        }
        return code + length;
    }

    // 將實際距離值轉換為 Deflate 距離代碼 (0-29)
    private int distanceCode(int distance) {
        // Distance 1 maps to code 0; for distance 5, the value 4 exceeds 3, giving 2 plus the
        // halved 2, so code 4.
        distance--;
        int code = 0;
        if (distance > 511) {
            code += 16;
            distance >>= 8;
        }
        if (distance > 31) {
            code += 8;
            distance >>= 4;
        }
        if (distance > 7) {
            code += 4;
            distance >>= 2;
        }
        if (distance > 3) {
            code += 2;
            distance >>= 1;
        }
        return code + distance;
    }

    public boolean addLiteral(int val) {
        literalBuffer[bufferCount] = (byte) val;
        distanceBuffer[bufferCount] = 0; // 0 代表這不是一個長度-距離對
        bufferCount++;
        literalTree.freqs[val]++;
        // True at 16384 entries; another add before reset would index past the arrays.
        return bufferCount == 16384;
    }

    public boolean addMatch(int length, int distance) {
        // 在 Deflate 中，length - 3 才是對應長度代碼表的索引
        literalBuffer[bufferCount] = (byte) (length - 3);
        distanceBuffer[bufferCount] = (short) distance;
        
        bufferCount++;
        literalTree.freqs[lengthCode(length - 3)]++;
        distanceTree.freqs[distanceCode(distance)]++;
        return bufferCount == 16384;
    }

	public void writeBlock(BitWriter writer, boolean lastBlock) throws CompressionException {
		this.literalTree.freqs[256]++; // 每一區塊結束都要有
		this.literalTree.buildTree();
		this.distanceTree.buildTree();
		this.literalTree.buildCodes();
		this.distanceTree.buildCodes();

		this.literalTree.calcCodeLengthFreqs(this.codeLengthTree);
		this.distanceTree.calcCodeLengthFreqs(this.codeLengthTree);

		this.codeLengthTree.buildTree();

		// Number of code-length entries to send, at least 4: scanning down from 18, the first
		// nonzero length sets i one past it, which also ends the loop.
		int i = 4;

		for (int c = 18; c > i; c--) {
			if (this.codeLengthTree.lengths[this.codeLengthOrder[c]] != 0) {
				i = c + 1;
			}
		}
		
		writer.writeBits(lastBlock ? 1 : 0, 1);
		
		writer.writeBits(2, 2);
		
		writer.writeBits(this.literalTree.getNumCodes() - 257, 5);
		writer.writeBits(this.distanceTree.getNumCodes() - 1, 5);
		
		writer.writeBits(i - 4, 4);

		for (int c = 0; c < i; c++) {
			writer.writeBits(this.codeLengthTree.lengths[this.codeLengthOrder[c]], 3);
		}
		this.literalTree.writeTree(writer, this.codeLengthTree);
		this.distanceTree.writeTree(writer, this.codeLengthTree);
		
		this.literalTree.setWriter(writer);
		this.distanceTree.setWriter(writer);
		
        
        for (int n = 0; n < this.bufferCount; n++) {
        	if (this.distanceBuffer[n] == 0) {
                this.literalTree.writeSymbol(this.literalBuffer[n] & 0xFF);
            } else {
                int val = this.literalBuffer[n] & 0xFF; // 讀取原始長度-3
                int dist_val = this.distanceBuffer[n] & 0xFFFF; // 讀取原始距離
                int lc = this.lengthCode(val);
                int dc = this.distanceCode(dist_val);
                this.literalTree.writeSymbol(lc);
                // Codes 261..284 carry (code-261)/4 extra bits from the low bits of length minus
                // 3, so code 265 takes one bit.
                if ((lc >= 261) && (lc <= 284)) {
                	int extraBits = (lc - 261) / 4;
                	writer.writeBits(val & ((1 << extraBits) - 1), extraBits);
                }
                
                this.distanceTree.writeSymbol(dc);
                // Distance codes from 4 carry (code-2)/2 extra bits from the low bits of distance
                // minus 1.
                if (dc >= 4) {
                	int extraBits = (dc - 2) / 2;
                	writer.writeBits(dist_val - 1 & ((1 << extraBits) - 1), extraBits);
                }
            }
        }
        
        this.literalTree.writeSymbol(256);	// 每一區塊結束都要有
	}
}
