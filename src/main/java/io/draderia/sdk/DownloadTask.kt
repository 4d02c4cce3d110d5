package io.draderia.sdk

import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicLong

/**
 * One download worker: requests [url] again and again until [deadline], adding every byte read
 * to the shared counter.
 */
internal class DownloadTask(
    private val url: String,
    private val bufferSize: Int,
    private val deadline: Long,
) {
    private fun isExpired(): Boolean = System.currentTimeMillis() >= deadline

    private fun downloadOnce(counter: AtomicLong) {
        var connection: HttpURLConnection? = null
        runCatching {
            val opened = (URL(url).openConnection() as HttpURLConnection).apply {
                connectTimeout = 5_000
                readTimeout = 10_000
                useCaches = false
                setRequestProperty("Cache-Control", "no-cache")
            }
            connection = opened
            opened.inputStream.use { stream ->
                val buffer = ByteArray(bufferSize)
                // Reading stops at the deadline even while the response goes on.
                while (!isExpired()) {
                    val read = stream.read(buffer)
                    if (read < 0) break
                    counter.addAndGet(read.toLong())
                }
            }
        }.onFailure { e -> DraderiaLog.d("DownloadTask: reconnecting", e) }
        connection?.disconnect()
    }

    fun download(counter: AtomicLong) {
        while (!isExpired()) {
            downloadOnce(counter)
        }
    }
}
