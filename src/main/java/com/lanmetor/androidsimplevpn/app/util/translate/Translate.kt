/*
 * aesEncrypt and aesDecrypt are inverses: text goes to UTF-8 bytes, through AES in CBC mode with
 * PKCS5 padding, then to single-line Base64, and back again.
 */
package com.lanmetor.androidsimplevpn.app.util.translate

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

// The app's protocol with its backend: AES-128-CBC with this key and IV, Base64 without wraps.
private const val AES_KEY = "sv6Pe7Up4Xo5Qf4Q"
private const val AES_IV = "Hc3Kp8Zt5Vd0Ys6J"

/**
 * A new Cipher on each call, since a Cipher object keeps state between calls and is not meant to
 * be shared across threads.
 */
private fun aes(mode: Int): Cipher = Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
    init(mode, SecretKeySpec(AES_KEY.toByteArray(), "AES"), IvParameterSpec(AES_IV.toByteArray()))
}

/**
 * PKCS5 pads to a whole number of 16-byte blocks, so 5 bytes of text give 16 bytes of ciphertext
 * and 24 Base64 characters, and 16 bytes of text give 32 bytes.
 */
fun String.aesEncrypt(): String =
    Base64.encodeToString(aes(Cipher.ENCRYPT_MODE).doFinal(toByteArray()), Base64.NO_WRAP)

// Empty, null or undecryptable input gives "".
fun String?.aesDecrypt(): String = try {
    if (isNullOrEmpty()) "" else String(aes(Cipher.DECRYPT_MODE).doFinal(Base64.decode(this, Base64.NO_WRAP)))
} catch (e: Exception) {
    ""
}

// The code's string-hiding helper: it decodes nothing and returns its bytes unchanged.
fun encrypt(bytes: ByteArray): ByteArray = bytes
