/*
 * Implements the Cipher interface for AES stream modes by running AES on one block at a time and
 * XORing the result into the data, so output is always as long as input and nothing is padded.
 * Each direction keeps its own Stream, whose register and position carry over between calls, so
 * chunks must be passed in order and one instance serves a single pair of directions. The key is
 * derived once in the constructor and shared by every Stream.
 */
package com.lanmetor.androidsimplevpn.app.util.translate;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.spec.SecretKeySpec;

/**
 * The node stream ciphers aes-128/192/256 with cfb (CFB-128) or ctr, keyed from the password by
 * EVP_BytesToKey with MD5. encrypt puts a random IV before its first output and goes on with the
 * same stream; decrypt reads the IV from its first chunk and also keeps its stream; decryptOnce
 * decrypts one IV-led message on its own.
 */
public class AesStreamCipher implements Cipher {
    /**
     * The AES block size; it is also the IV length, since the IV is the first register block.
     */
    private static final int IV_LENGTH = 16;

    private final boolean ctr;
    private final int keyLength;
    private final SecretKeySpec key;
    private Stream encryptStream;
    private Stream decryptStream;

    public AesStreamCipher(String method, String password) {
        // e.g. "aes-256-cfb"
        String[] parts = method.split("-");
        // parts[1] is the key size in bits: 128 gives 16 key bytes, 256 gives 32. A method without
        // three dash-separated parts throws here.
        keyLength = Integer.parseInt(parts[1]) / 8;
        // Any mode other than ctr, e.g. cfb, runs the CFB path in Stream.
        ctr = "ctr".equals(parts[2]);
        key = new SecretKeySpec(bytesToKey(password.getBytes(StandardCharsets.UTF_8), keyLength), "AES");
    }

    @Override
    public byte[] encrypt(byte[] data) {
        // Later calls continue the keystream where the last one stopped and add no IV.
        if (encryptStream != null) {
            return encryptStream.process(data, 0, true);
        }
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        encryptStream = new Stream(iv);
        // The output is the IV followed by the ciphertext: 16 + n bytes for n bytes of input.
        byte[] out = Arrays.copyOf(iv, IV_LENGTH + data.length);
        System.arraycopy(encryptStream.process(data, 0, true), 0, out, IV_LENGTH, data.length);
        return out;
    }

    @Override
    public byte[] decrypt(byte[] dataWithIv) {
        if (decryptStream != null) {
            // After the first chunk the input carries no IV, so every byte is decrypted.
            return decryptStream.process(dataWithIv, 0, false);
        }
        // The first chunk must hold at least the 16 IV bytes; a shorter one gives process a
        // negative output length and it throws.
        decryptStream = new Stream(Arrays.copyOf(dataWithIv, IV_LENGTH));
        return decryptStream.process(dataWithIv, IV_LENGTH, false);
    }

    @Override
    public byte[] decryptOnce(byte[] dataWithIv) {
        // Uses a fresh Stream and leaves decryptStream untouched, so it can run between streaming
        // calls without moving their position.
        return new Stream(Arrays.copyOf(dataWithIv, IV_LENGTH)).process(dataWithIv, IV_LENGTH, false);
    }

    @Override
    public int getKeyLength() {
        return keyLength;
    }

    @Override
    public int getIVLength() {
        return IV_LENGTH;
    }

    // MD5 rounds over (previous digest + password) until keyLength bytes are made.
    static byte[] bytesToKey(byte[] password, int keyLength) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] key = new byte[keyLength];
            byte[] digest = new byte[0];
            // For a 32-byte key, round 1 gives MD5(password) and round 2 MD5(round 1 + password),
            // 16 bytes each; for a 24-byte key only the first 8 bytes of round 2 are kept.
            for (int filled = 0; filled < keyLength; filled += digest.length) {
                // digest() resets md5, so each round hashes only the previous digest and the
                // password.
                md5.update(digest);
                digest = md5.digest(password);
                System.arraycopy(digest, 0, key, filled, Math.min(digest.length, keyLength - filled));
            }
            return key;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // One direction of the stream: AES blocks turned into a keystream, byte by byte.
    private final class Stream {
        private final javax.crypto.Cipher aes;
        // CFB: the last ciphertext block (the IV at first); CTR: the counter.
        private final byte[] register;
        private byte[] keystream;
        private int pos;

        Stream(byte[] iv) {
            try {
                // ECB without padding serves as the bare block function, one 16-byte block in and
                // one out; process does the chaining by hand. Both directions only ever encrypt,
                // since the keystream is the encrypted register.
                aes = javax.crypto.Cipher.getInstance("AES/ECB/NoPadding");
                aes.init(javax.crypto.Cipher.ENCRYPT_MODE, key);
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            // Cloned so that advancing the register leaves the caller's IV array alone.
            register = iv.clone();
        }

        byte[] process(byte[] in, int from, boolean encrypting) {
            // from skips the IV on a first decrypt; the output is exactly the bytes after it.
            byte[] out = new byte[in.length - from];
            try {
                for (int i = 0; i < out.length; i++) {
                    // A keystream block is made only when pos is back at 0, so a chunk may end
                    // mid-block and the next call uses the rest of it. With chunks of 10 and 10
                    // bytes, the second call uses bytes 10 to 15 of block one and then makes block
                    // two.
                    if (pos == 0) {
                        keystream = aes.doFinal(register);
                        // The counter is encrypted before it is incremented, so the first block
                        // uses the IV itself; a carry runs leftward, e.g. ...00ff becomes ...0100.
                        if (ctr) {
                            // big-endian increment
                            for (int j = IV_LENGTH - 1; j >= 0 && ++register[j] == 0; j--) ;
                        }
                    }
                    byte b = in[from + i];
                    out[i] = (byte) (b ^ keystream[pos]);
                    // In CFB the register is refilled with ciphertext byte by byte, the output
                    // when encrypting and the input when decrypting, so when pos wraps it holds
                    // the last ciphertext block to encrypt next. Overwriting it mid-block is
                    // harmless because the keystream was already taken from it.
                    if (!ctr) {
                        register[pos] = encrypting ? out[i] : b;
                    }
                    pos = (pos + 1) % IV_LENGTH;
                }
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            return out;
        }
    }
}
