/*
 * Builds a new map on each call naming the six AES stream methods, all served by AesStreamCipher,
 * whose constructor reads the key size and mode back out of the method name.
 */
package com.lanmetor.androidsimplevpn.app.util.translate;

import java.util.HashMap;
import java.util.Map;

/**
 * The node ciphers CipherFactory knows: method name to cipher class name.
 */
public final class Fmt {
    private Fmt() {
    }

    public static Map<String, String> getCiphers() {
        Map<String, String> ciphers = new HashMap<>();
        for (String method : new String[]{"aes-128-cfb", "aes-192-cfb", "aes-256-cfb",
                "aes-128-ctr", "aes-192-ctr", "aes-256-ctr"}) {
            ciphers.put(method, AesStreamCipher.class.getName());
        }
        return ciphers;
    }
}
