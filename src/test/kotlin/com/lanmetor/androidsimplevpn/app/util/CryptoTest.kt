/*
 * Checks the request token and AES wrapping used between the app and the backend, and the per-node
 * stream ciphers. A token is AES-encrypted JSON with the id, a microsecond timestamp and a nonce;
 * three places build it and must agree. The first test decrypts the node list from the backend,
 * parses it with MainViewModel and builds a cipher from one node's method and password. A separate
 * test rebuilds each cipher's output with the JDK Cipher and an EVP_BytesToKey key to confirm the
 * wire format.
 */
package com.lanmetor.androidsimplevpn.app.util

import com.lanmetor.androidsimplevpn.TestSupport
import com.lanmetor.androidsimplevpn.TestSupport.app
import com.lanmetor.androidsimplevpn.ad.SimpleConfigImpl
import com.lanmetor.androidsimplevpn.ad.defaultConfigBean
import com.lanmetor.androidsimplevpn.app.main.MainViewModel
import com.lanmetor.androidsimplevpn.app.util.translate.CipherFactory
import com.lanmetor.androidsimplevpn.app.util.translate.Fmt
import com.lanmetor.androidsimplevpn.app.util.translate.aesDecrypt
import com.lanmetor.androidsimplevpn.app.util.translate.aesEncrypt
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CryptoTest {
    // Job 15: a fresh token per request, accepted by the backend; its list decrypts to nodes whose
    // cipher is made by method name.
    @Test
    fun tokenPerRequestIsAcceptedAndTheNodeListDecryptsToUsableNodes() {
        TestSupport.start()
        val t1 = app.getXClientToken("fid-t3")
        // The 2 ms pause puts the second token in a later millisecond, so its timestamp, and with
        // it the token, must differ.
        Thread.sleep(2)
        val t2 = app.getXClientToken("fid-t3")
        assertNotEquals(t1, t2)
        // first() takes the first emission; the second item of its pair is the encrypted node
        // list.
        val list = runBlocking { app.getInitCloudflare("fid-t3").first() }!!.second
        val body = mapOf("product" to "simple-vpn-android")
        // A newer token gets the same encrypted list, while a token the backend can't accept gives
        // null.
        assertEquals(list, SimpleHttpClient.request("getBestServers", t2, body))
        assertNull(SimpleHttpClient.request("getBestServers", "no-token", body))

        val nodes = MainViewModel(app).getIpListForJson(list.aesDecrypt())!!
        assertTrue(nodes.map { it.city }.containsAll(listOf("London", "Frankfurt", "Berlin", "Tokyo")))
        val node = nodes.first { it.city == "Tokyo" }
        val data = "GET / HTTP/1.1".toByteArray()
        // Two separate cipher objects built from the same method and password: what one encrypts,
        // the other must decrypt.
        val sent = CipherFactory.get(node.method, node.password)!!.encrypt(data)
        assertArrayEquals(data, CipherFactory.get(node.method, node.password)!!.decrypt(sent))
    }

    @Test
    fun aesRoundTripsAndBadInputGivesEmpty() {
        // Non-ASCII text repeated 20 times spans many AES blocks, checking both the UTF-8 round
        // trip and multi-block input.
        val text = """{"data":{"city":"Zürich 東京"}}""".repeat(20)
        val sealed = text.aesEncrypt()
        // The Base64 result is not line-wrapped.
        assertFalse(sealed.contains('\n'))
        assertEquals(text, sealed.aesDecrypt())
        // null and three bad inputs all give an empty string instead of throwing.
        listOf(null, "", "not base64 %%", "AAAAAAAAAAAAAAAAAAAAAA==").forEach { assertEquals("", it.aesDecrypt()) }
    }

    // All three builders: {"id", "timestamp" (ms * 1000), "nonce" md5("<timestamp + 0..999 µs>-<id>")}.
    @Test
    fun clientTokenCarriesIdTimestampAndNonce() {
        val builders = listOf<(String) -> String>(
            app::getXClientToken, MainViewModel(app)::getXClientToken, SimpleConfigImpl(defaultConfigBean)::getXClientToken
        )
        for (build in builders) {
            // Worked case: at 5 ms the timestamp is 5000, and the nonce is the md5 of one of
            // "5000-fid-1" to "5999-fid-1", so the check below tries all 1000 offsets.
            val before = System.currentTimeMillis() * 1000
            val json = JSONObject(build("fid-1").aesDecrypt())
            val ts = json.getLong("timestamp")
            assertEquals("fid-1", json.getString("id"))
            assertTrue(ts in before..System.currentTimeMillis() * 1000 && ts % 1000 == 0L)
            assertTrue((0..999).any { AppUtils.md5("${ts + it}-fid-1") == json.getString("nonce") })
        }
    }

    // Each method Fmt offers: a stream a node understands (AES-CFB128 / CTR, EVP_BytesToKey MD5).
    @Test
    fun cipherRoundTripPerMethodName() {
        // 100 bytes is 6 full blocks plus 4 bytes, so the stream must carry the partial block over
        // into the second call.
        val first = ByteArray(100) { it.toByte() }
        val second = "and more".toByteArray()
        val methods = Fmt.getCiphers().keys
        assertTrue(methods.isNotEmpty())
        for (m in methods) {
            val out = CipherFactory.get(m, "pw")!!
            val into = CipherFactory.get(m, "pw")!!
            val c1 = out.encrypt(first)
            val c2 = out.encrypt(second)
            // Only the first output carries the IV ahead of the data; c2 has none, which is why it
            // is joined straight on in the JCE check.
            assertEquals(m, out.ivLength + first.size, c1.size)
            assertArrayEquals(m, first, into.decrypt(c1))
            assertArrayEquals(m, second, into.decrypt(c2))
            // decryptOnce still gives the plain text after into has used its stream, so it does
            // not depend on earlier calls.
            assertArrayEquals(m, first, into.decryptOnce(c1))
            // A name has three dash-separated parts, for example aes-256-cfb: 256 bits gives a
            // 32-byte key, and cfb names the JCE mode.
            val (_, bits, mode) = m.split("-")
            assertEquals(m, bits.toInt() / 8, out.keyLength)
            val jce = Cipher.getInstance("AES/${mode.uppercase()}/NoPadding")
            // The IV is the first 16 bytes of the first output.
            jce.init(Cipher.DECRYPT_MODE, SecretKeySpec(evpKey("pw", out.keyLength), "AES"), IvParameterSpec(c1.copyOf(16)))
            assertArrayEquals(m, first + second, jce.doFinal(c1.copyOfRange(16, c1.size) + c2))
        }
        // A method outside Fmt's list, such as rc4-md5, gives null instead of a cipher.
        assertNull(CipherFactory.get("rc4-md5", "pw"))
    }

    /**
     * EVP_BytesToKey with MD5, no salt and one round: each block is md5(previous block +
     * password), appended until len bytes are reached; 32 bytes takes two 16-byte digests.
     */
    private fun evpKey(pw: String, len: Int): ByteArray {
        val md5 = MessageDigest.getInstance("MD5")
        var d = ByteArray(0)
        var key = ByteArray(0)
        while (key.size < len) {
            d = md5.digest(d + pw.toByteArray())
            key += d
        }
        return key.copyOf(len)
    }
}
