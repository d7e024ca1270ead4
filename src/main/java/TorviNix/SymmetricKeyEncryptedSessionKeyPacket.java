/*
 * Models a symmetric-key encrypted session key packet with tag 3, in a version 4 layout and a
 * version 5/6 layout that adds an AEAD algorithm, nonce and tag. readBody and writeBody convert
 * between these fields and packet bytes. The getters call ensureParsed before reading, and the
 * setters call markModified only when a value changes. decryptSessionKey derives a key from a
 * passphrase through the S2K. It then either unwraps the stored encrypted session key or, for a
 * version 6 AEAD packet with no stored key, wraps the given session key and fills in the nonce,
 * encrypted key and tag.
 */
package TorviNix;

public class SymmetricKeyEncryptedSessionKeyPacket extends Packet
{
    private int version;
    private byte symmetricAlgorithm;
    private byte aeadAlgorithm;

    private StringToKey s2k = new StringToKey();
    private ByteStore encryptedKey = new ByteStore();
    private ByteStore aeadTag = new ByteStore();
    private ByteStore aeadNonce = new ByteStore();

    public SymmetricKeyEncryptedSessionKeyPacket()
    {
        // New packets default to version 4 with symmetric algorithm 3 and no AEAD; readBody
        // overwrites these when parsing.
        setTag(3);
        this.version = 4;
        this.symmetricAlgorithm = 3;
        this.aeadAlgorithm = 0;
    }

    public int getVersion()
    {
        ensureParsed();
        return version;
    }

    public void setVersion(int version)
    {
        if (this.version != version)
        {
            this.version = version;
            markModified();
        }
    }

    public byte getSymmetricAlgorithm()
    {
        ensureParsed();
        return this.symmetricAlgorithm;
    }

    public void setSymmetricAlgorithm (byte algorithmID)
    {
        if (this.symmetricAlgorithm != algorithmID)
        {
            this.symmetricAlgorithm = algorithmID;
            markModified();
        }
    }

    public StringToKey getS2k()
    {
        ensureParsed();
        return this.s2k;
    }



    public byte[] getEncryptedKey()
    {
        ensureParsed();
        return encryptedKey.getBytes();
    }



    public int getEncryptedKeyLength()
    {
        ensureParsed();
        return encryptedKey.length();
    }



    public int getAeadAlgorithm()
    {
        ensureParsed();
        return aeadAlgorithm;
    }



    public void setAeadAlgorithm(byte aeadAlgorithmId)
    {
        if (this.aeadAlgorithm != aeadAlgorithmId)
        {
            this.aeadAlgorithm = aeadAlgorithmId;
            // A nonzero AEAD id forces version 6, but setting it back to 0 leaves the version
            // unchanged.
            if (this.aeadAlgorithm != 0)
            {
                this.version = 6;
            }
            markModified();
        }
    }

    public void decryptSessionKey (String passphrase, KeyBuffer sessionKey)throws CodedException
    {

        try
        {
            // S2KStrength is used as Keysize for session key
            int s2kStrength = CryptoUtils.getKeySizeBits(getSymmetricAlgorithm()); // in bits
            // The passphrase-derived key is placed in sessionKey; when there is no encrypted key
            // and no AEAD wrap to do, that derived key is the result.
            getS2k().deriveSessionKey(sessionKey, passphrase, s2kStrength);

            // Decrypt the Session Key
            if (getEncryptedKey() != null &&  getEncryptedKeyLength() > 0)
            {

                // Reads version directly; ensureParsed has already run through
                // getSymmetricAlgorithm above.
                if (this.version == 4)
                {
                    // IV is all zeros.
                    byte[] iv = new byte[CryptoUtils.getBlockSizeBits(this.symmetricAlgorithm)/8];
                    // Decrypts with the passphrase key and an IV one cipher block long. The
                    // plaintext's first byte becomes the symmetric algorithm and the rest the
                    // session key, so 33 decrypted bytes give a 32-byte key.
                    byte[] decryptedSessionKey = CryptoUtils.createCipher(this.symmetricAlgorithm,
                                                                      sessionKey.getKeyBytes(), iv, true, 4, 1).decryptBlock(getEncryptedKey(), 0, getEncryptedKeyLength(), true);

                    this.symmetricAlgorithm = decryptedSessionKey[0];
                    sessionKey.setKeyBytes(ByteUtils.copyRange(decryptedSessionKey, 1, decryptedSessionKey.length-1));

                }
                else if (this.version == 6)
                {
                    // The AEAD input is the encrypted session key followed by the AEAD tag.
                    byte[] header = buildHeader();
                    // The wrapping key is derived from the passphrase key, the packet header and
                    // KDF_INFO, and is sized to the symmetric algorithm's key length in bytes.
                    int kdf = 3;
                    byte[] key = CryptoUtils.deriveKey(kdf, header, PgpConstants.KDF_INFO,
                                                        sessionKey.getKeyBytes(), CryptoUtils.getKeySizeBits(this.symmetricAlgorithm)/8);

                    AeadResult aeadCipher = CryptoUtils.createAeadCipher(this.symmetricAlgorithm, this.aeadAlgorithm,
                                                          key, aeadNonce.getBytes(), header, CryptoUtils.getAeadTagLength(this.aeadAlgorithm), true);

                    // The passphrase-derived key has already gone into deriveKey, so it is wiped
                    // before sessionKey receives the unwrapped key.
                    sessionKey.wipe();
                    KeyBuffer encSessionKeyWithAuthTag = new KeyBuffer();
                    encSessionKeyWithAuthTag.appendKeyBytes(getEncryptedKey(), getEncryptedKeyLength());
                    encSessionKeyWithAuthTag.appendKeyBytes(aeadTag.getBytes(), aeadTag.length());

                    // The cipher uses the stored nonce and a header built from the current fields
                    // as associated data, so those fields must match the ones used when the key
                    // was wrapped.
                    byte[] derivedSessionKey = aeadCipher.decrypt(encSessionKeyWithAuthTag.getKeyBytes(), 0 , encSessionKeyWithAuthTag.keyLength(),true);
                    sessionKey.setKeyBytes(derivedSessionKey);


                }
                else
                {
                    // Only versions 4 and 6 can unwrap; version 5, though readBody accepts it,
                    // ends here with code 108, which the catch below turns into 130.
                    throw new CodedException(108, "Unsupport version of Session key Packet.");
                }
            }
            else if (this.aeadAlgorithm !=  0 && this.version == 6)
            {
                // Encrypt the session key; the output ends with the AEAD tag.
                int tagLength = CryptoUtils.getAeadTagLength(this.aeadAlgorithm);
                // A fresh random nonce of the algorithm's length is drawn for each wrap.
                int nonceLength = CryptoUtils.getAeadNonceLength(this.aeadAlgorithm);
                CryptoUtils.fillRandom(aeadNonce, nonceLength);

                byte[] header = buildHeader();
                int kdf = 3;
                byte[] key = CryptoUtils.deriveKey(kdf, header, PgpConstants.KDF_INFO,
                                    sessionKey.getKeyBytes(), CryptoUtils.getKeySizeBits(this.symmetricAlgorithm)/8);

                AeadResult aeadCipher = CryptoUtils.createAeadCipher(this.symmetricAlgorithm, this.aeadAlgorithm,
                                                          key, aeadNonce.getBytes(), header, tagLength, false);

                 // Example: with a 32-byte session key and a 16-byte tag, the output is 48 bytes,
                 // split into a 32-byte encrypted key and the trailing 16-byte tag.
                 byte[] encrypted = aeadCipher.encrypt(sessionKey.getKeyBytes(), 0, sessionKey.keyLength(), true);
                 encryptedKey.setBytes(ByteUtils.copyRange(encrypted, 0, encrypted.length - tagLength));

                 aeadTag.setBytes(ByteUtils.copyRange(encrypted, encrypted.length - tagLength, tagLength));
                 // Force the packet to be rebuilt
                 markModified();
            }
        }
        catch(Exception e)
        {
            // Every failure, including the 108 raised above, is reported as code 130, with the
            // original exception passed to the new one.
            throw new CodedException( e, 130, CryptoUtils
                                               .getErrorText(130));
        }
    }


    @Override
    protected void writeBody( ByteStore out) throws CodedException
    {
        // Any version other than 4, including 5, is written in the AEAD layout.
        if (version == 4)
        {
            writeInt(out, version, 1);
            // Masked to one unsigned byte before writing.
            writeInt(out, ( symmetricAlgorithm & 0xff), 1);
            writeS2k(out, this.s2k);
            if (this.encryptedKey.length() >= 0)
                out.append(this.encryptedKey.getBytes(), this.encryptedKey.length());

        }
        else
        {
            writeInt(out,version,1);
            ByteStore s2kBytes = new ByteStore();
            writeS2k(s2kBytes,this.s2k);
            int s2kLength = s2kBytes.length();
            // Count byte covering the three one-byte fields after it plus the S2K and nonce; for
            // example, a 20-byte S2K and a 16-byte nonce give 39. The encrypted key and tag follow
            // uncounted and run to the end of the body.
            writeInt(out, 3 + s2kLength + this.aeadNonce.length(), 1);
            writeInt(out, this.symmetricAlgorithm, 1);
            writeInt(out, this.aeadAlgorithm, 1);
            writeInt(out, s2kLength, 1);
            out.append(s2kBytes.getBytes(),s2kBytes.length());
            out.append(aeadNonce.getBytes(), this.aeadNonce.length());
            out.append(this.encryptedKey.getBytes(), this.encryptedKey.length());
            out.append(aeadTag.getBytes(),this.aeadTag.length());
        }
    }

    @Override
    protected void readBody() throws CodedException
    {
        int length;
        // The first body byte selects which layout the rest is parsed with.
        this.version = readInt(1);
        //decide the version:
        if (this.version == 4)
        {
            this.symmetricAlgorithm = (byte) readInt(1);
            readS2k(this.s2k);
            this.encryptedKey.clear();
            length = -1; // read up to the end of the packet
            readBytes(this.encryptedKey, length);
        }
        else if (this.version == 5 || this.version == 6) // only supports version 5 & 6 encrypted session key packet
        {
            int s2kLength;
            length = readInt(1);
            this.symmetricAlgorithm = (byte) readInt(1);
            this.aeadAlgorithm = (byte) readInt(1);


            // Only AEAD ids 2 and 3 pass; any other id fails with code 108 before the S2K is read.
            if(this.aeadAlgorithm == 2 ||
            	this.aeadAlgorithm == 3)
            {

            }
            else
            {
                throw new CodedException(108, "Do not support AEAD Algorithm ID " + aeadAlgorithm); //$NON-NLS-1$
            }
            s2kLength = readInt(1);
            // readS2k parses the S2K by its own structure; s2kLength is used only to size the
            // nonce below.
            readS2k(this.s2k);

            // The nonce length is what remains of the count after the three one-byte fields and
            // the S2K: a count of 39 with a 20-byte S2K leaves a 16-byte nonce.
            length = length - 3 - s2kLength;
            // Read the nonce
            aeadNonce.clear();
            readBytes(aeadNonce, length);

            ByteStore encAndAuthTag = new ByteStore();
            readBytes(encAndAuthTag, -1);
            // Everything after the nonce is the encrypted key plus the tag, split by the
            // algorithm's tag length: 48 bytes with a 16-byte tag give a 32-byte key.
            int encSessionKeyLength = encAndAuthTag.length() - CryptoUtils.getAeadTagLength(this.aeadAlgorithm);
            // Store Encrypted Key
            this.encryptedKey.assign(encAndAuthTag.getBytes(),encSessionKeyLength);
            this.aeadTag.setBytes(encAndAuthTag.bytesFrom(encSessionKeyLength));
        }
        else
        {
            // Versions other than 4, 5 and 6 fail with code 108 and a message naming the version.
            ByteStore buf = new ByteStore();
            buf.setText("Do not support version "); //$NON-NLS-1$
            buf.appendInt(this.version);
            buf.appendText(" symmetric key encrypted session key packet."); //$NON-NLS-1$
            throw new CodedException(108,
                    buf.toText());
        }
    }

    /**
     * Builds the header used for AEAD key derivation and as associated data:
     * packet tag, version, symmetric algorithm and AEAD algorithm.
     */

    private byte[] buildHeader()
    {
        // Built from the current version and algorithm fields, so wrapping and unwrapping agree
        // only while those fields hold the same values.
        byte[] packetHeader = new byte[4];
        // 0xc0 ORed with the packet tag, so tag 3 gives 0xC3.
        packetHeader [0] = (byte)(0xc0 | this.getTag());
        packetHeader [1] = (byte)this.version;
        packetHeader [2] = this.symmetricAlgorithm;
        packetHeader [3] = this.aeadAlgorithm;
        return packetHeader;
    }

    @Override
    public String toString()
    {
        // The returned text is discarded; this method appends to description and returns
        // description's whole text.
        super.toString();
        int version = getVersion();
        this.description.appendText("\r\n\tVersion: ");     //$NON-NLS-1$
        this.description.appendInt(version);
        this.description.appendText("\r\n\tSymmetric Algorithm: ");     //$NON-NLS-1$
        this.description.appendText(CryptoUtils.getSymmetricAlgorithmName(getSymmetricAlgorithm()));
        this.description.appendText("\r\n\tS2K: ");     //$NON-NLS-1$
        this.description.appendText(this.s2k.toString());
        this.description.appendText("\r\n\tEncrypted Session Key: ");     //$NON-NLS-1$
        CryptoUtils.appendHex(getEncryptedKey(), getEncryptedKeyLength(), this.description);

        // AEAD fields are printed only for versions above 4.
        if (version > 4)
        {
            this.description.appendText("\r\n\tAEAD algorithm: "); //$NON-NLS-1$
            this.description.appendText(CryptoUtils.getAeadAlgorithmName(getAeadAlgorithm()));
            this.description.appendText("\r\n\tAEAD Nonce: ");          //$NON-NLS-1$
            CryptoUtils.appendHex(this.aeadNonce.getBytes(), this.aeadNonce.length(),this.description);
            this.description.appendText("\r\n\tAEAD Tag: ");      //$NON-NLS-1$
            CryptoUtils.appendHex(this.aeadTag.getBytes(), this.aeadTag.length(), this.description);
        }

        return this.description.toText();
    }
}
