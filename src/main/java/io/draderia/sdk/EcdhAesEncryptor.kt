/*
 * Encrypts bytes for the holder of the bundled EC key, using a fresh P-256 key pair on each call.
 * ECDH with the bundled key gives a shared secret. Its SHA-256 digest becomes a 32-byte AES-256
 * key for AES-GCM under a random IV. The returned payload carries the ciphertext with its tag, the
 * IV and the ephemeral public point, all Base64 without line wraps, which is what the receiver
 * needs to repeat the agreement.
 */
package io.draderia.sdk

import android.util.Base64
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.PublicKey
import java.security.SecureRandom
import java.security.spec.ECGenParameterSpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.KeyAgreement
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

object EcdhAesEncryptor {
    // Bundled EC public key (X.509, Base64) used as the ECDH peer.
    private const val serverPublicKeyBase64 = "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEVxvsgxMt+bF9W0j/8jRO4nw7lb7fUJI4X+Mn5GIK9bKrQ/8MEauui9Mu+JbPuaCnYf/8mZgCszJ2GSFMAd4Y8Q=="

    /**
     * The key is parsed on first use, so a malformed key string fails inside encrypt rather than
     * at load.
     */
    private val serverPublicKey: PublicKey by lazy {
        val decoded = Base64.decode(serverPublicKeyBase64, Base64.NO_WRAP)
        val keySpec = X509EncodedKeySpec(decoded)
        KeyFactory.getInstance("EC").generatePublic(keySpec)
    }

    // Last 65 bytes of the X.509 encoding: the uncompressed EC point.
    private fun extractEcPoint(publicKey: PublicKey): ByteArray {
        val encoded = publicKey.encoded
        // This holds for an uncompressed P-256 point: a 0x04 prefix plus two 32-byte coordinates
        // make 65 bytes.
        return encoded.copyOfRange(encoded.size - 65, encoded.size)
    }

    fun encrypt(plaintext: ByteArray): EncryptedPayload {
        val keyPairGen = KeyPairGenerator.getInstance("EC")
        keyPairGen.initialize(ECGenParameterSpec("secp256r1"))
        val keyPair = keyPairGen.generateKeyPair() // ephemeral key pair on P-256

        val keyAgreement = KeyAgreement.getInstance("ECDH")
        keyAgreement.init(keyPair.private)
        keyAgreement.doPhase(serverPublicKey, true)
        val sharedSecret = keyAgreement.generateSecret()

        val sha256 = MessageDigest.getInstance("SHA-256")
        val aesKeyBytes = sha256.digest(sharedSecret)
        val aesKey = SecretKeySpec(aesKeyBytes, "AES")

        // Each call draws a new IV and also derives a new key from a new ephemeral pair.
        val iv = ByteArray(12)
        SecureRandom().nextBytes(iv)

        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, aesKey, GCMParameterSpec(128, iv))
        // GCM appends a 16-byte tag, so 10 plaintext bytes give 26 bytes here.
        val ciphertextWithTag = cipher.doFinal(plaintext)

        val ephemeralPublicKeyRaw = extractEcPoint(keyPair.public)

        return EncryptedPayload(
            ciphertext = Base64.encodeToString(ciphertextWithTag, Base64.NO_WRAP),
            iv = Base64.encodeToString(iv, Base64.NO_WRAP),
            ephemeralPublicKey = Base64.encodeToString(ephemeralPublicKeyRaw, Base64.NO_WRAP)
        )
    }
}
