package storage

import android.util.Base64
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Encrypts the values the scan stores (AES-CBC). The IV is a MAC of the value, so one value under
 * one key always gives the same text: stored rows can be looked up by an encrypted key.
 */
class CryptoHelper private constructor() {

    companion object {
        private const val IV_SIZE = 16
        private var instance: CryptoHelper? = null

        /**
         * Made on first use; the helper holds no state of its own.
         */
        fun getInstance(): CryptoHelper = instance ?: CryptoHelper().also { instance = it }
    }

    fun encrypt(data: String, key: String): String {
        val plain = data.toByteArray(Charsets.UTF_8)
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(subKey(key, "iv"), "HmacSHA256"))
        // HMAC-SHA256 gives 32 bytes; the first 16 become the IV, one AES block.
        val iv = mac.doFinal(plain).copyOf(IV_SIZE)
        val encrypted = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain)
        // The IV goes in front: a 5-byte value pads to one 16-byte block, so 16 + 16 = 32 bytes,
        // 44 Base64 characters.
        return Base64.encodeToString(iv + encrypted, Base64.NO_WRAP)
    }

    fun decrypt(data: String, key: String): String {
        val bytes = Base64.decode(data, Base64.NO_WRAP)
        // The first 16 bytes are the IV and the rest is ciphertext; input shorter than 16 bytes
        // throws.
        val plain = cipher(Cipher.DECRYPT_MODE, key, bytes.copyOf(IV_SIZE)).doFinal(bytes, IV_SIZE, bytes.size - IV_SIZE)
        return String(plain, Charsets.UTF_8)
    }

    private fun cipher(mode: Int, key: String, iv: ByteArray): Cipher =
        Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
            init(mode, SecretKeySpec(subKey(key, "aes"), "AES"), IvParameterSpec(iv))
        }

    /**
     * Hashing the key with a use prefix gives the MAC and AES different keys.
     */
    private fun subKey(key: String, use: String): ByteArray =
        MessageDigest.getInstance("SHA-256").digest("$use:$key".toByteArray(Charsets.UTF_8))
}
