package sdk.network.data.remote.speedtest

/** Progress of a running speed test; every callback has an empty default. */
interface SpeedTestListener {
    fun onPhaseChanged(phase: SpeedTestPhase) {}
    fun onLatencyUpdated(latencyMs: Long, host: String) {}
    fun onSpeedProgress(bps: Long, latencyMs: Long, isDownload: Boolean, threads: Int) {}
    fun onError(message: String) {}
    /** progress runs from 0 to 1 over the phase's measuring time. */
    fun onDownloadProgress(bps: Long, progress: Float) {}
    fun onUploadProgress(bps: Long, progress: Float) {}
}
