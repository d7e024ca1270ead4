package TorviNix;

/** The Huffman code of the 19 code-length symbols; its codes are ready once its tree is built. */
class CodeLengthTree extends DeflateTree {
    CodeLengthTree(int numSymbols, int maxBits) {
        super(numSymbols, maxBits);
    }

    /**
     * The codes are derived from the finished tree, so buildCodes must run after the base build.
     */
    @Override
    public void buildTree() {
        super.buildTree();
        buildCodes();
    }
}
