/*
 * Encrypts and decrypts byte arrays with AES in two matching pairs: encryptPkgs/decryptPkgs use
 * CFB without padding, so output is as long as input, while encrypt/decrypt use CBC with PKCS7
 * padding. Each call builds a fresh Cipher from the given key and IV, which default to the
 * object's fixed pair. randomIV supplies a per-call IV for callers passing their own. Data must go
 * back through the same pair, key and IV that produced it. Three methods return an empty array on
 * any failure, while decrypt rethrows.
 */
package com.brilaro.android.utils

import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * 工具类（加密 解密）
 *
 */

object CryptUtils {
    private val AES_KEY = "PLACEHOLDER_AES_KEY_32_BYTES_XXX".toByteArray()//密钥
    private val IV = "PLACEHOLDER_IV16".toByteArray()//初始向量

    /**
     * One generator shared by all randomIV calls, so it is not re-seeded each time.
     */
    private val secureRandom = SecureRandom()

    /**
     * Sixteen bytes is the AES block size, the IV length that both CBC and CFB require here.
     */
    fun randomIV(): ByteArray {
        val bytes = ByteArray(16)
        secureRandom.nextBytes(bytes)
        return bytes
    }

    fun encryptPkgs(textBytes: ByteArray, key: ByteArray = AES_KEY, iv: ByteArray = IV): ByteArray {
        var encryptBytes = ByteArray(0)
        try {
            val ivSpec = IvParameterSpec(iv)
            // Key length is checked by cipher.init, not here: only 16, 24 or 32 bytes pass, and
            // any other length ends in the catch below.
            val sKeySpec = SecretKeySpec(key, "AES")

            val cipher = Cipher.getInstance("AES/CFB/NoPadding")
            cipher.init(Cipher.ENCRYPT_MODE, sKeySpec, ivSpec)//使用密钥初始化，设置为加密模式

            encryptBytes = cipher.doFinal(textBytes)//开始加密
        } catch (e: Exception) {
            e.printStackTrace()
            // Since empty input also encrypts to an empty array in CFB, callers cannot tell that
            // case from a failure.
            return "".toByteArray()
        }

        return encryptBytes

    }

    fun decryptPkgs(textBytes: ByteArray, key: ByteArray = AES_KEY, iv: ByteArray = IV): ByteArray {
        var decryptBytes = ByteArray(0)
        try {
            val ivSpec = IvParameterSpec(iv)
            val sKeySpec = SecretKeySpec(key, "AES")

            val cipher = Cipher.getInstance("AES/CFB/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, sKeySpec, ivSpec)//使用密钥初始化，设置为解密模式

            decryptBytes = cipher.doFinal(textBytes)
        } catch (e: Exception) {
            e.printStackTrace()
            return "".toByteArray()
        }

        return decryptBytes
    }


    fun encrypt(textBytes: ByteArray, key: ByteArray = AES_KEY, iv: ByteArray = IV): ByteArray {
        var encryptBytes = ByteArray(0)
        try {
            val ivSpec = IvParameterSpec(iv)
            val sKeySpec = SecretKeySpec(key, "AES")

            // PKCS7 always adds 1 to 16 bytes, so 20 bytes of input give 32 out, and exactly 16
            // also give 32.
            val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
            cipher.init(Cipher.ENCRYPT_MODE, sKeySpec, ivSpec)//使用密钥初始化，设置为加密模式

            encryptBytes = cipher.doFinal(textBytes)//开始加密
        } catch (e: Exception) {
            e.printStackTrace()
            return "".toByteArray()
        }

        return encryptBytes

    }

    fun decrypt(textBytes: ByteArray, key: ByteArray = AES_KEY, iv: ByteArray = IV): ByteArray {
        var decryptBytes = ByteArray(0)
        try {
            val ivSpec = IvParameterSpec(iv)
            val sKeySpec = SecretKeySpec(key, "AES")

            val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
            cipher.init(Cipher.DECRYPT_MODE, sKeySpec, ivSpec)//使用密钥初始化，设置为解密模式

            // Throws when the input length is not a multiple of 16 or the padding check fails, as
            // usually happens after a wrong key.
            decryptBytes = cipher.doFinal(textBytes)
        } catch (e: Exception) {
            e.printStackTrace()
            // A failed decryption is no plaintext: the caller gets the error.
            throw e
        }

        return decryptBytes
    }
}
