package TorviNix;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;
import org.bouncycastle.crypto.generators.Argon2BytesGenerator;
import org.bouncycastle.crypto.params.Argon2Parameters;

/**
 * OpenPGP string-to-key (RFC 9580 3.7): type 0 simple, 1 salted, 3 iterated and salted (count is the
 * coded count octet), 4 Argon2id with argon2's costs and a 16-byte salt. A new one is type 3 with
 * SHA-256, 65536 bytes hashed and a fresh salt.
 */
public class StringToKey {
    int type = 3, hashAlgorithm = 8, count = 0x60;
    byte[] salt = SecureRandomUtil.randomBytes(8);
    Argon2Params argon2 = new Argon2Params();

    /** Derives bits / 8 key bytes from the passphrase (UTF-8) into out. */
    public void deriveSessionKey(KeyBuffer out, String passphrase, int bits) throws CodedException {
        byte[] pass = passphrase.getBytes(StandardCharsets.UTF_8), key = new byte[bits / 8];
        if (type == 4) {
            Argon2BytesGenerator gen = new Argon2BytesGenerator();
            gen.init(new Argon2Parameters.Builder(Argon2Parameters.ARGON2_id).withSalt(salt)
                .withIterations(argon2.iterations).withParallelism(argon2.parallelism)
                .withMemoryPowOfTwo(argon2.memoryExponent).build());
            gen.generateBytes(pass, key);
            out.setKeyBytes(key);
            return;
        }
        MessageDigest md = digest(hashAlgorithm);
        byte[] input = type == 0 ? pass : new byte[salt.length + pass.length];
        if (type != 0) {
            System.arraycopy(salt, 0, input, 0, salt.length);
            System.arraycopy(pass, 0, input, salt.length, pass.length);
        }
        long total = type == 3 ? Math.max((16L + (count & 15)) << ((count >> 4) + 6), input.length) : input.length;
        // each further hash context is preloaded with one more zero byte
        for (int done = 0, zeros = 0; done < key.length; zeros++) {
            md.reset();
            md.update(new byte[zeros]);
            for (long n = total; n > 0; n -= input.length) md.update(input, 0, (int) Math.min(n, input.length));
            byte[] h = md.digest();
            int k = Math.min(h.length, key.length - done);
            System.arraycopy(h, 0, key, done, k);
            done += k;
        }
        out.setKeyBytes(key);
    }

    private static MessageDigest digest(int id) {
        String[] names = {null, "MD5", "SHA-1", null, null, null, null, null, "SHA-256", "SHA-384", "SHA-512", "SHA-224",
            "SHA3-256", null, "SHA3-512"};
        try {
            return MessageDigest.getInstance(names[id]);
        } catch (Exception e) {
            throw new CodedException(108, "Unsupported S2K hash algorithm " + id + ".");
        }
    }

    @Override
    public String toString() {
        String s = "Type = " + type + ", ";
        if (type == 4) return s + "Salt = " + HexFormat.of().formatHex(salt) + ", " + argon2;
        s += "Hash algorithm = " + hashAlgorithm;
        if (type != 0) s += ", Salt = " + HexFormat.of().formatHex(salt);
        return type == 3 ? s + ", Count = " + ((16L + (count & 15)) << ((count >> 4) + 6)) : s;
    }
}
