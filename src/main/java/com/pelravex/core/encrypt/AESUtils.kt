package com.pelravex.core.encrypt

import java.security.GeneralSecurityException
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES/CBC/PKCS5Padding. The key and iv are the UTF-8 bytes of the given strings, zero-padded or
 * cut to 16 bytes. Each call gives null when the cipher fails.
 */
object AESUtils {
    private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"

    @JvmStatic
    fun encryptBytes(bytes: ByteArray, key: String, iv: String): ByteArray? =
        crypt(Cipher.ENCRYPT_MODE, bytes, key, iv)

    @JvmStatic
    fun decryptBytes(bytes: ByteArray, key: String, iv: String): ByteArray? =
        crypt(Cipher.DECRYPT_MODE, bytes, key, iv)

    private fun crypt(mode: Int, bytes: ByteArray, key: String, iv: String): ByteArray? {
        return try {
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(mode, SecretKeySpec(key.toBlock(), "AES"), IvParameterSpec(iv.toBlock()))
            cipher.doFinal(bytes)
        } catch (e: GeneralSecurityException) {
            null
        }
    }

    private fun String.toBlock(): ByteArray = toByteArray(Charsets.UTF_8).copyOf(16)
}
