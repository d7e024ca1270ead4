package TorviNix;

class KeyedBlockStream extends CipherBase {
   // expanded round keys and key-dependent lookup tables
   private int[] keyTable = new int[40];
   private int[] sBox = new int[1024];

   KeyedBlockStream(byte[] key, byte[] initVector, int mode, int padding, int blockSize) {
      // Both block size and the second size argument are 16 bytes for this transform.
      super(initVector, 16, 16, mode, padding, blockSize);
      // Expansion fills 40 round-key words and a 1024-entry table from the key; both are needed
      // before process can run.
      BlockTransform.expandKey(key, this.keyTable, this.sBox);
      this.keyInitialized = true;
      this.initialized = true;
   }

   @Override
   protected void process() throws Exception {
      BlockTransform.transformBlock(this.buffer, this.keyTable, this.sBox);
   }
}
