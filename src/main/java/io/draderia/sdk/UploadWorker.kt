/*
 * Sends random bytes to url in repeated POST requests until the deadline passes. Each written
 * chunk is added to a shared counter so callers can measure upload throughput. Each request
 * carries exactly size bytes. A failed request is logged and a new one follows.
 */
package io.draderia.sdk

import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicLong
import kotlin.random.Random

internal class UploadWorker(
    private val url: String,
    private val size: Int,
    private val deadline: Long,
) {
    companion object {
        private const val BUFFER_SIZE = 1024 * 1024

        // Shared random payload, filled once on first use.
        private val BUFFER: ByteArray by lazy {
            // One 1 MiB random buffer is shared by all instances and reused for every chunk.
            ByteArray(BUFFER_SIZE).also { Random.nextBytes(it) }
        }
    }

    private fun isExpired(): Boolean = System.currentTimeMillis() >= deadline

    private fun writePayload(stream: OutputStream, counter: AtomicLong) {
        var remaining = size
        while (remaining > 0) {
            val buffer = BUFFER
            // For a size of 2,621,440, the loop writes 1,048,576, then 1,048,576, then 524,288
            // bytes.
            val chunkSize = minOf(buffer.size, remaining)

            stream.write(buffer, 0, chunkSize)
            // Bytes count as sent once written to the stream, before the server answers.
            counter.addAndGet(chunkSize.toLong())
            remaining -= chunkSize
        }

        stream.flush()
    }

    private fun uploadOnce(counter: AtomicLong) {
        var connection: HttpURLConnection? = null
        runCatching {
            val openedConnection = (URL(url).openConnection() as HttpURLConnection).apply {
                connectTimeout = 5_000
                doOutput = true
                readTimeout = 10_000
                requestMethod = "POST"
                setFixedLengthStreamingMode(size)
                setRequestProperty("Content-Type", "application/octet-stream")
                setRequestProperty("Cache-Control", "no-cache")
                setRequestProperty("Connection", "keep-alive")
            }
            connection = openedConnection

            openedConnection.outputStream.use { stream -> writePayload(stream, counter) }
            // Opening the response stream waits for the server's reply before the request ends.
            openedConnection.inputStream.close()
        }.onFailure { e -> DraderiaLog.d("UploadWorker: reconnecting", e) }

        connection?.disconnect()
    }

    fun upload(
        counter: AtomicLong,
    ) {
        // The deadline is checked only between requests, so the last request may run past it.
        while (!isExpired()) {
            uploadOnce(counter)
        }
    }
}
