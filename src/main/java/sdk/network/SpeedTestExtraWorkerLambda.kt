/*
 * Runs one extra transfer worker added during a test. It calls the engine's download or upload
 * worker with the shared end time and byte counter, and suspends until that call returns.
 */
package sdk.network

import java.util.concurrent.atomic.AtomicLong
import sdk.network.data.remote.speedtest.SpeedTestConfig
import sdk.network.data.remote.speedtest.SpeedTestEngine

internal class SpeedTestExtraWorkerLambda(
    private val isDownload: Boolean,
    private val engine: SpeedTestEngine,
    private val serverUrl: String,
    private val serverPath: String,
    private val endTimeMs: Long,
    private val bytesTransferred: AtomicLong,
    private val config: SpeedTestConfig
) {
    suspend operator fun invoke() {
        if (isDownload) engine.downloadWorker(serverUrl, serverPath, endTimeMs, bytesTransferred, config)
        else engine.uploadWorker(serverUrl, serverPath, endTimeMs, bytesTransferred, config)
    }
}
