package de.lanremex

/**
 * The class test configuration and a singleton
 */
object SpeedTests {

    // The download test which is currently being performed on the speed tests
    val downloadTest = DownloadTest(
        url = ServerUrls.resolve(DeviceInfo.AppConfig.settings.downloadUrl.value as String),
        listener = PerformanceProbe,
        durationMs = DeviceInfo.AppConfig.settings.performanceTestTimeout.value,
        packetSize = DeviceInfo.AppConfig.settings.performanceTestTimeoutConn.value,
        packetCount = DeviceInfo.AppConfig.settings.performanceTestTimeoutRead.value
    )

    // The upload test which is currently being performed on the speed tests
    val uploadTest = UploadTest(
        url = ServerUrls.resolve(DeviceInfo.AppConfig.settings.uploadUrl.value as String),
        listener = PerformanceProbe,
        durationMs = DeviceInfo.AppConfig.settings.performanceTestTimeout.value,
        streams = if (
        DeviceInfo.AppConfig.settings.performanceTestUploadSize.value > 10 ||
        DeviceInfo.AppConfig.settings.performanceTestUploadSize.value <= 0) 1
        else DeviceInfo.AppConfig.settings.performanceTestUploadSize.value,
        packetSize = DeviceInfo.AppConfig.settings.performanceTestTimeoutConn.value,
        packetCount = DeviceInfo.AppConfig.settings.performanceTestTimeoutRead.value
    )

    /**
     * The tests above are built on first access to SpeedTests, so settings changed afterwards do
     * not reach them. The upload stream count falls back to 1 outside 1..10.
     */
    var running :Boolean  = false
}
