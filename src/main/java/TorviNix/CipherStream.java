/*
 * Adapts a block transform to CipherBase: the constructor expands the key once into the round-key
 * and table arrays, and process runs the inherited buffer through decryptBlock for modes 3 and 4
 * and encryptBlock otherwise.
 */
package TorviNix;

class CipherStream extends CipherBase {

  private int[] roundKeys = new int[40];
  private int[] tables = new int[1024];

  CipherStream(byte[] key, byte[] iv, int mode, int padding, int blockSize) {
    super(iv, 16, 16, mode, padding, blockSize);
    BlockTransform.setKey(key, roundKeys, tables);
    this.usePadding = true;
    this.useChaining = true;
  }  

  @Override
  protected void process() throws Exception {    
    if (this.mode == 4 || this.mode == 3) {
      BlockTransform.decryptBlock(this.buffer, this.roundKeys, this.tables);
    } else {
      BlockTransform.encryptBlock(this.buffer, this.roundKeys, this.tables);
    }    
  }

}
