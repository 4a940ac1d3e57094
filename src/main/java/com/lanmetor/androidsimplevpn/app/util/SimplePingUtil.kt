/*
 * Measures round-trip latency to the server in an IpBean by opening a TCP socket, sending one
 * cipher-encrypted request built from two fixed encoded strings, and reading up to 64 bytes back.
 * The elapsed milliseconds go into bean.ping_time, where 0 stands for any failure: a connect or
 * read error, a short reply, or a decrypted reply not starting with "HTTP". pingTimeAndDelay adds
 * a pause after failures, and hexStr2Bytes and addBytes assemble the request bytes.
 */
package com.lanmetor.androidsimplevpn.app.util

import com.github.shadowsocks.database.IpBean
import com.lanmetor.androidsimplevpn.app.util.translate.CipherFactory
import com.lanmetor.androidsimplevpn.app.util.translate.encrypt
import kotlinx.coroutines.delay
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.InetSocketAddress
import java.net.Socket
import java.nio.ByteBuffer

object SimplePingUtil {
    /**
     * Mutates and returns the same bean. The timeout bounds the connect and each read, and the
     * blocking socket calls run on the caller's dispatcher.
     */
    suspend fun pingTime(bean: IpBean, timeout: Int = 5000): IpBean {
        var ping_time: Long
        val socket = Socket()
        try {
            // Timing starts before connect, so the result includes TCP setup, sending and reading.
            val startTime = System.nanoTime()
            socket.connect(
                InetSocketAddress(
                    bean.ip,
                    if (bean.port == 0) 443 else bean.port
                ), timeout
            )
            val outputStream = socket.getOutputStream()
            var encrypt = encrypt(
                "z|qJqpapvazgJpxt|yiit{qgz|qJqpapvazgJ``|qiit{qgz|qii\";\$;\$iirzzrypii\$;%;%".toByteArray(
                    charset = Charsets.UTF_8
                )
            ).toString(charset = Charsets.UTF_8)
            val byteBuffer = ByteBuffer.allocate(256)
            // Frame: a 0x06 type byte, a two-byte big-endian length, then the encoded bytes. After
            // flip the limit equals the bytes written, so 20 encoded bytes give a 23-byte data
            // array.
            byteBuffer.put(0x06.toByte())
            val encode = encrypt.toByteArray(charset = Charsets.UTF_8)
            byteBuffer.putShort(encode.size.toShort())
            byteBuffer.put(encode)
            byteBuffer.flip()
            val data: ByteArray = ByteArray(byteBuffer.limit())
            byteBuffer.get(data)
            encrypt = encrypt(
                "%&%s\"\"\"\"\"\"\'p#\"\"&\"!#\$\"!#,#&\'p#&#s#q%% %!\"!  !\'%\'s#\"# #p# \"\'#\$\"!#  s&\'&%&!\'%!- ! ! %\'s&\$\'p&\$%q%t!-#s\"&\"!&t\'%\"\"\"\"\"\"\'p#\"\"&\"!#\$\"!#,#&\'p#&#s#q%q%t  \"&# \"\'\'q!\$#\"# #p\"!&t\'%#&\" \"\'#v's&\"\'p&!&&\'p&%%q%t!\$#&#&# \"%\"!&t\'%\'t's't%q%t%q%t".toByteArray()
            ).toString(Charsets.UTF_8)
            val request = addBytes(data, hexStr2Bytes(encrypt))
            val cipher = CipherFactory.get(bean.method ?: "", bean.password)
            // With a null cipher an empty write is sent, and any 16-byte-plus reply later fails in
            // substring and is caught as 0.
            outputStream.write(cipher?.encrypt(request) ?: byteArrayOf())
            outputStream.flush()
            // Set after the write. A silent server makes read throw SocketTimeoutException, which
            // the catch records as failure.
            socket.setSoTimeout(timeout)
            val inStream: InputStream = socket.getInputStream()
            val reply: ByteArrayOutputStream = ByteArrayOutputStream()
            val buffer = ByteArray(64)
            var len = -1
            // Reads until 64 bytes are collected or the server closes.
            do {
                len = inStream.read(buffer)
                if (len == -1) {
                    break
                }
                reply.write(buffer, 0, len)
            } while (reply.size() < 64)
            outputStream.close()
            inStream.close()
            socket.close()
            // Integer division from nanoseconds: 42,700,000 ns gives 42 ms.
            ping_time = (System.nanoTime() - startTime) / 1000000
            // A reply under 16 bytes, or decrypted bytes not starting with "HTTP", counts as
            // failure.
            if (reply.size() >= 16) {
                val decrypt = cipher?.decrypt(reply.toByteArray()) ?: byteArrayOf()
                // substring throws when the decrypted text has fewer than four characters, and the
                // catch then records 0.
                if (!"HTTP".equals(decrypt.toString(Charsets.UTF_8).substring(0, 4))) {
                    ping_time = 0
                }
            } else {
                ping_time = 0
            }
        } catch (e: Exception) {
            socket.close()
            ping_time = 0
        }
        bean.ping_time = ping_time
        return bean
    }

    /**
     * Same measurement, but a failed ping returns only after a further 5-second pause.
     */
    suspend fun pingTimeAndDelay(
        bean: IpBean
    ): IpBean {
        pingTime(bean, 5000)
        // wait before returning a failed result
        if (bean.ping_time == 0L) {
            delay(5000)
        }
        return bean
    }

    /**
     * An odd length drops the last character, and non-hex characters make Integer.decode throw
     * NumberFormatException.
     */
    fun hexStr2Bytes(strHex: String): ByteArray {
        // every two hex characters form one byte
        val size = strHex.length / 2
        val out = ByteArray(size)
        for (j in 0 until size) {
            val index = j * 2
            val high = strHex.substring(index, index + 1)
            val low = strHex.substring(index + 1, index + 2)
            // Values above 0x7f wrap on toByte: "1f" gives 31 but "ff" gives -1.
            out[j] = Integer.decode("0x$high$low").toByte()
        }
        return out
    }

    /**
     * Returns a new array with data1 followed by data2, leaving both inputs unchanged.
     */
    fun addBytes(data1: ByteArray, data2: ByteArray): ByteArray {
        val bytes = ByteArray(data1.size + data2.size)
        System.arraycopy(data1, 0, bytes, 0, data1.size)
        System.arraycopy(data2, 0, bytes, data1.size, data2.size)
        return bytes
    }

}
