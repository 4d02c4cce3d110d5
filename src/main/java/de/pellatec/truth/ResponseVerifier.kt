/*
 * Checks a signed HTTP response and returns its usable body. The timestamp must be numeric and at
 * most 12 seconds older than the request. The signature must be a Base64 HMAC-SHA256 over the
 * body's MD5 digest followed by the content type, timestamp and keys.channel. JSON bodies come
 * back unchanged, text bodies are decrypted and gunzipped, and any failure throws
 * InvalidResponseException.
 */
package de.pellatec.truth

import android.util.Base64
import java.io.ByteArrayInputStream
import java.security.Key
import java.security.MessageDigest
import java.util.Arrays
import java.util.zip.GZIPInputStream
import javax.crypto.Cipher
import javax.crypto.Mac

public class ResponseVerifier (private val responseHeaders: Map<String,String>, private val requestTime: Long, private val responseBody: String?, private val keys: NetworkMonitor) : Function0<String?> {
   override fun invoke(): String? {
      val timestampHeader = responseHeaders["de-timestamp"] ?: throw InvalidResponseException()
      // For example, a timestamp of 15000 with a request at 28000 lags by 13000 ms and is
      // rejected, while a timestamp later than the request passes because the difference is
      // negative.
      val timestamp = timestampHeader.toLongOrNull() ?: throw InvalidResponseException()
      // Reject responses whose timestamp lags the request time by more than 12 seconds
      if (requestTime - timestamp > 12000L) {
         throw InvalidResponseException()
      }

      val signatureHeader = responseHeaders["de-signature"] ?: throw InvalidResponseException()
      val signatureText = signatureHeader.removePrefix("DEApiV1Sig").trim()
      if (signatureText.isBlank()) {
         throw InvalidResponseException()
      }
      val signature = Base64.decode(signatureText, Base64.NO_WRAP)

      var contentType = responseHeaders["content-type"] ?: throw InvalidResponseException()
      // Media type parameters are dropped, so "application/json; charset=utf-8" becomes
      // "application/json".
      val separator = contentType.indexOf(";")
      if (separator != -1) {
         contentType = contentType.substring(0, separator)
      }
      if (contentType.isBlank()) {
         throw InvalidResponseException()
      }

      // A null body is digested as zero bytes, so it signs the same as an empty body.
      val bodyBytes = responseBody?.toByteArray(Charsets.UTF_8) ?: ByteArray(0)
      val bodyDigest: ByteArray? = MessageDigest.getInstance("MD5").digest(bodyBytes)
      val headerBytes = (contentType + timestamp + keys.channel).toByteArray(Charsets.UTF_8)
      val signedData = bodyDigest?.plus(headerBytes) ?: headerBytes

      val key: Key = keys.host!!
      val mac = Mac.getInstance("HmacSHA256")
      mac.init(key)
      if (!Arrays.equals(mac.doFinal(signedData), signature)) {
         throw InvalidResponseException()
      }

      if (responseBody == null) {
         // A null body passes the signature check and returns null, whatever the content type.
         return responseBody
      } else if (contentType == "application/json") {
         return responseBody
      } else if (contentType == "text/plain") {
         // Plain text bodies are Base64 encoded, encrypted with the signing key and gzipped
         val algorithm = key.algorithm
         val encrypted = Base64.decode(responseBody, Base64.NO_WRAP)
         val cipher = Cipher.getInstance(algorithm)
         cipher.init(Cipher.DECRYPT_MODE, key)
         val decompressed = GZIPInputStream(ByteArrayInputStream(cipher.doFinal(encrypted))).use { it.readBytes() }
         return String(decompressed, Charsets.UTF_8)
      } else {
         // Any other content type is rejected even when its signature matches.
         throw InvalidResponseException()
      }
   }
}
