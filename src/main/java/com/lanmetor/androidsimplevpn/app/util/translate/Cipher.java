/*
 * Encrypts and decrypts byte arrays and reports the key and IV lengths.
 */
package com.lanmetor.androidsimplevpn.app.util.translate;

public interface Cipher {
    byte[] encrypt(byte[] data);

    byte[] decrypt(byte[] dataWithIv);

    byte[] decryptOnce(byte[] dataWithIv);

    int getKeyLength();

    int getIVLength();

}
