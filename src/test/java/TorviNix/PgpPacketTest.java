/*
 * Tests the OpenPGP packet parser and writer against bytes made by hand and bytes made by Bouncy
 * Castle. parse reads a whole byte array with parseFromBytes. input adapts a byte stream to
 * PacketInput for readPackets, which can stop partway into a packet. write serialises packets to
 * bytes with writePackets. The session key tests cross-check decryption both ways: packets built
 * by Bouncy Castle are read and decrypted here, and a packet written here is read and decrypted by
 * Bouncy Castle.
 */
package TorviNix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;
import org.bouncycastle.bcpg.BCPGInputStream;
import org.bouncycastle.bcpg.BCPGOutputStream;
import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.bcpg.S2K;
import org.bouncycastle.bcpg.SymmetricKeyAlgorithmTags;
import org.bouncycastle.bcpg.SymmetricKeyEncSessionPacket;
import org.bouncycastle.crypto.modes.CFBModeCipher;
import org.bouncycastle.crypto.engines.TwofishEngine;
import org.bouncycastle.crypto.modes.CFBBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.openpgp.PGPEncryptedDataGenerator;
import org.bouncycastle.openpgp.PGPLiteralData;
import org.bouncycastle.openpgp.PGPLiteralDataGenerator;
import org.bouncycastle.openpgp.PGPSessionKey;
import org.bouncycastle.openpgp.bc.BcPGPObjectFactory;
import org.bouncycastle.openpgp.operator.bc.BcPBEDataDecryptorFactory;
import org.bouncycastle.openpgp.operator.bc.BcPBEKeyEncryptionMethodGenerator;
import org.bouncycastle.openpgp.operator.bc.BcPGPDataEncryptorBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPGPDigestCalculatorProvider;
import org.junit.jupiter.api.Test;

class PgpPacketTest {
    static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (byte[] p : parts) o.writeBytes(p);
        return o.toByteArray();
    }

    /**
     * Byte i is i times seed, cut to its low 8 bits, giving fixed data that differs with the seed.
     */
    static byte[] filled(int n, int seed) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) b[i] = (byte) (i * seed);
        return b;
    }

    static PacketInput input(byte[] bytes) {
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        return new PacketInput() {
            // Returns -1 at the end of the input, as ByteArrayInputStream does.
            public int readByte() {
                return in.read();
            }

            public int read(byte[] buffer, int len) {
                return in.readNBytes(buffer, 0, len);
            }
        };
    }

    static Vector<Packet> parse(byte[] bytes) {
        Vector<Packet> v = new Vector<>();
        PgpPacketUtil.parseFromBytes(v, bytes, bytes.length);
        return v;
    }

    static byte[] write(Packet... packets) {
        ByteStore w = new ByteStore();
        PgpPacketUtil.writePackets(new Vector<>(Arrays.asList(packets)), w);
        return w.toByteArray();
    }

    @Test
    void parsesOldNewAndPartialPacketsAndWritesThemBack() throws Exception {
        byte[] data = filled(600, 3);
        ByteArrayOutputStream lit = new ByteArrayOutputStream();
        // The 512-byte buffer makes the generator write the packet in partial body chunks.
        try (OutputStream o = new PGPLiteralDataGenerator().open(lit, PGPLiteralData.BINARY, "a.txt", new Date(0), new byte[512])) {
            o.write(data);
        }
        byte[] literal = lit.toByteArray();
        // In a new-format length, a first octet from 224 to 254 gives a partial chunk of 2 to the
        // power of its low five bits, so 0xE9 gives 2^9 = 512.
        assertEquals(0xE9, literal[1] & 0xFF, "Bouncy Castle wrote a partial first chunk of 512 bytes");
        // Old-format headers: 0xA8 is tag 10 with a one-octet length of 3, and 0xA1 is tag 8 with
        // a two-octet length, 1 and 44, for 300. New-format headers: 0xCD is tag 13 with length 5,
        // and 0xD4 is tag 20 whose two-octet length is (0xC0 - 192) * 256 + 108 + 192 = 300.
        byte[] plain = cat(new byte[] {(byte) 0xA8, 3, 'P', 'G', 'P'},
            new byte[] {(byte) 0xA1, 1, 44}, filled(300, 5),
            new byte[] {(byte) 0xCD, 5, 'A', 'l', 'i', 'c', 'e'},
            new byte[] {(byte) 0xD4, (byte) 0xC0, 108}, filled(300, 7));

        Vector<Packet> v = parse(cat(plain, literal));
        assertEquals(5, v.size());
        assertTrue(v.get(0) instanceof PacketTag10 && v.get(1) instanceof PacketTag8 && v.get(3) instanceof PacketTag20);
        // The literal body is an 11-byte header (mode, name length, "a.txt" and a four-byte date)
        // plus 600 data bytes, so the partial chunks join into 611.
        assertEquals(611, v.get(4).getLength());
        ByteStore w = new ByteStore();
        PgpPacketUtil.writePackets(v, w);
        // the partial chunks come back as one new-format length (611 = 0xC1 0xA3)
        byte[] literalBack = cat(new byte[] {(byte) 0xCB, (byte) 0xC1, (byte) 0xA3}, v.get(4).getBody());
        assertArrayEquals(cat(plain, literalBack), w.toByteArray());
        PGPLiteralData ld = (PGPLiteralData) new BcPGPObjectFactory(literalBack).nextObject();
        assertEquals("a.txt", ld.getFileName());
        assertArrayEquals(data, ld.getInputStream().readAllBytes());

        // a packet made here with a tag above 15 takes the new format
        Packet p = new PacketTag17();
        // Tag 17 gives header byte 0xC0 + 17 = 0xD1, followed by the one-octet length 2.
        p.setBody(new byte[] {1, 2}, 2);
        assertArrayEquals(new byte[] {(byte) 0xD1, 2, 1, 2}, write(p));
    }

    @Test
    void streamsTheLiteralPacketHeaderAndLeavesItsData() {
        byte[] body = cat(new byte[] {'b', 5, 'a', '.', 't', 'x', 't', 0, 0, 0, 0}, filled(600, 3));
        // The chunk after the 512-byte partial chunk has the one-octet length 99, which covers the
        // last 99 of the 611 body bytes.
        byte[] bytes = cat(new byte[] {(byte) 0xCB, (byte) 0xE9}, Arrays.copyOf(body, 512), new byte[] {99},
            Arrays.copyOfRange(body, 512, 611));
        PacketInput in = input(bytes);
        Vector<Packet> v = new Vector<>();
        // Reading stops after the 11-byte literal header and leaves the rest of the first chunk,
        // 512 - 11 = 501 bytes, unread in the stream.
        PgpPacketUtil.readPackets(in, v);
        PacketTag11 p = (PacketTag11) v.get(0);
        assertArrayEquals(Arrays.copyOf(body, 11), p.getBody());
        assertTrue(p.toString().endsWith("501 data bytes in the input and more chunks"), p.toString());
        byte[] next = new byte[501];
        assertEquals(501, in.read(next, 501));
        assertArrayEquals(Arrays.copyOfRange(body, 11, 512), next);
    }

    @Test
    void decryptsVersion4SessionKeysWithIteratedAndSaltedS2k() throws Exception {
        // S2K type 3 and 3DES, from Bouncy Castle's encrypted-data generator
        PGPEncryptedDataGenerator gen = new PGPEncryptedDataGenerator(
            new BcPGPDataEncryptorBuilder(SymmetricKeyAlgorithmTags.TRIPLE_DES).setWithIntegrityPacket(true));
        // Forcing a separate session key makes the generator write an encrypted key packet, so the
        // key passed to the callback can be compared with the one decrypted here.
        gen.setForceSessionKey(true);
        gen.addMethod(new BcPBEKeyEncryptionMethodGenerator("secret".toCharArray()));
        PGPSessionKey[] made = new PGPSessionKey[1];
        gen.setSessionKeyExtractionCallback(k -> made[0] = k);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (OutputStream o = gen.open(out, 10)) {
            o.write(new byte[10]);
        }
        // The session key packet comes first in the generator's output.
        SymmetricKeyEncryptedSessionKeyPacket s = (SymmetricKeyEncryptedSessionKeyPacket) parse(out.toByteArray()).get(0);
        assertEquals(3, s.getS2k().type);
        KeyBuffer kb = new KeyBuffer();
        s.decryptSessionKey("secret", kb);
        assertEquals(SymmetricKeyAlgorithmTags.TRIPLE_DES, s.getSymmetricAlgorithm());
        assertArrayEquals(made[0].getKey(), kb.getKeyBytes());

        // S2K type 1 and Twofish: Bouncy Castle's key from the passphrase, its Twofish-CFB, its packet encoder
        S2K s2k = S2K.saltedS2K(HashAlgorithmTags.SHA256, filled(8, 11));
        byte[] kek = new BcPBEDataDecryptorFactory("secret".toCharArray(), new BcPGPDigestCalculatorProvider())
            .makeKeyFromPassPhrase(SymmetricKeyAlgorithmTags.TWOFISH, s2k);
        // The plain session key is one algorithm byte followed by the 16-byte key, 17 bytes in
        // all.
        byte[] plain = cat(new byte[] {SymmetricKeyAlgorithmTags.AES_128}, filled(16, 13)), enc = new byte[17];
        CFBModeCipher cfb = CFBBlockCipher.newInstance(new TwofishEngine(), 128);
        // Version 4 packets encrypt the session key in CFB mode with an all-zero IV.
        cfb.init(true, new ParametersWithIV(new KeyParameter(kek), new byte[16]));
        cfb.processBytes(plain, 0, 17, enc, 0);
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        // Bouncy Castle encodes this packet, so the parser is checked against bytes it did not
        // write itself.
        SymmetricKeyEncSessionPacket.createV4Packet(SymmetricKeyAlgorithmTags.TWOFISH, s2k, enc).encode(new BCPGOutputStream(bo));
        s = (SymmetricKeyEncryptedSessionKeyPacket) parse(bo.toByteArray()).get(0);
        s.decryptSessionKey("secret", kb);
        assertEquals(SymmetricKeyAlgorithmTags.AES_128, s.getSymmetricAlgorithm());
        assertArrayEquals(filled(16, 13), kb.getKeyBytes());
    }

    @Test
    void version6WithArgon2AndOcbWritesReadsAndDecrypts() throws Exception {
        SymmetricKeyEncryptedSessionKeyPacket p = new SymmetricKeyEncryptedSessionKeyPacket();
        // In OpenPGP numbering, algorithm 9 is AES-256 and AEAD mode 2 is OCB. S2K type 4 is
        // Argon2, and memoryExponent 10 asks for 2^10 KiB.
        p.setSymmetricAlgorithm((byte) 9);
        p.setAeadAlgorithm((byte) 2);
        StringToKey s2k = p.getS2k();
        s2k.type = 4;
        s2k.salt = filled(16, 17);
        s2k.argon2.iterations = 1;
        s2k.argon2.parallelism = 1;
        s2k.argon2.memoryExponent = 10;
        KeyBuffer made = new KeyBuffer();
        // The packet has no encrypted key yet. The test relies on this call leaving in made the
        // key that write then puts into the packet, as the checks below confirm.
        p.decryptSessionKey("pass phrase", made);
        byte[] bytes = write(p);

        // Bouncy Castle reads the packet and recovers the same key
        SymmetricKeyEncSessionPacket bp = (SymmetricKeyEncSessionPacket) new BCPGInputStream(new ByteArrayInputStream(bytes)).readPacket();
        assertEquals(6, bp.getVersion());
        BcPBEDataDecryptorFactory f = new BcPBEDataDecryptorFactory("pass phrase".toCharArray(), new BcPGPDigestCalculatorProvider());
        // Bouncy Castle derives the key-encryption key from the passphrase and the S2K it read
        // back, then opens the AEAD-encrypted session key.
        assertArrayEquals(made.getKeyBytes(), f.recoverAEADEncryptedSessionData(bp, f.makeKeyFromPassPhrase(9, bp.getS2K())));

        SymmetricKeyEncryptedSessionKeyPacket q = (SymmetricKeyEncryptedSessionKeyPacket) parse(bytes).get(0);
        assertEquals(6, q.getVersion());
        KeyBuffer kb = new KeyBuffer();
        q.decryptSessionKey("pass phrase", kb);
        assertArrayEquals(made.getKeyBytes(), kb.getKeyBytes());
        // A fresh parse lets the failing call start from an untouched packet.
        SymmetricKeyEncryptedSessionKeyPacket r = (SymmetricKeyEncryptedSessionKeyPacket) parse(bytes).get(0);
        // A wrong passphrase is detected rather than yielding a wrong key.
        assertEquals(130, assertThrows(CodedException.class, () -> r.decryptSessionKey("wrong", new KeyBuffer())).getCode());
    }

    @Test
    void truncatedAndUnknownPackets() {
        // The header promises 3 body bytes but only 2 follow. readPackets on a stream gives the
        // same code when the input ends early.
        assertEquals(105, assertThrows(EncodingException.class, () -> parse(new byte[] {(byte) 0xA8, 3, 'P', 'G'})).getCode());
        assertEquals(105, assertThrows(EncodingException.class,
            () -> PgpPacketUtil.readPackets(input(new byte[] {(byte) 0xA8, 3, 'P'}), new Vector<>())).getCode());
        // 0x8C is old-format tag 3 with length 2, and the body holds only version 4 and algorithm
        // 9. The parse accepts it, and the short body is reported only when getVersion is called.
        Packet s = parse(new byte[] {(byte) 0x8C, 2, 4, 9}).get(0);
        assertEquals(105, assertThrows(EncodingException.class, () -> ((SymmetricKeyEncryptedSessionKeyPacket) s).getVersion()).getCode());
        // 0xC0 is new-format tag 0, which the parser rejects with code 107.
        assertEquals(107, assertThrows(EncodingException.class, () -> parse(new byte[] {(byte) 0xC0, 0})).getCode());
    }
}
