/*
 * Configures a cipher with a 128-bit block and IV and a default 256-bit key. It builds its encrypt
 * and decrypt transforms from a key, an IV and the mode, padding and block size set here.
 */
package TorviNix;

public class AesCipher extends AbstractCipher
{

	public AesCipher()
	{
		keySizes   = new KeySizeRange[]{new KeySizeRange(128, 256, 8)};
		ivSizes    = new KeySizeRange[]{new KeySizeRange(128, 128, 0)};
		ivSize     = 128;
		blockSize  = 128;
		keySize    = 256;
		mode       = 1;
		padding    = 1;
	}

	@Override
	public CipherTransform newEncryptor(byte[] key, byte[] iv)
		throws CipherException
	{
		return new CipherStream(key, iv, mode, padding, blockSize);
	}

	@Override
	public CipherTransform newDecryptor(byte[] key, byte[] iv)
		throws CipherException
	{
		return new KeyedBlockStream(key, iv, mode, padding, blockSize);
	}

	@Override
	public void generateKey()
		throws CipherException
	{
		// keySize is in bits, so the default 256 asks for 32 random bytes; generateIv does the
		// same with 128 bits, giving 16 bytes.
		setKey(SecureRandomUtil.randomBytes(keySize / 8));
	}

	@Override
	public void generateIv()
		throws CipherException
	{
		setIv(SecureRandomUtil.randomBytes(ivSize / 8));
	}

	@Override
	public void setKey(byte[] keyValue)
		throws CipherException
	{
		super.setKey(keyValue);
	}

}
