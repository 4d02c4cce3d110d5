/*
 * Runs one of eight jobs picked by an integer task type: an alarm-id lookup, two
 * foreground-measurement schedulers, a database insert, two remote-config file operations, and
 * HTTP download and upload tests. The constructor's payload is cast to the type each branch
 * expects, so a mismatched payload makes the cast throw when call runs. The schedulers read the
 * PreferencesManager, SettingsManager and Storage singletons and compare elapsed milliseconds
 * against per-connection intervals given in minutes before handing work to executors or
 * WorkManager. The two network tests follow one pattern: configure an HttpURLConnection, stream
 * bytes, record the status code on the test's stats, and report a ResultCode through finish.
 */
package androidx.work.impl.utils

import android.content.Context
import android.os.Build
import androidx.activity.k
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.obrazo.sdk.database.ConnectionType
import com.obrazo.sdk.database.DatabaseClient
import com.obrazo.sdk.database.Timestamps
import com.obrazo.sdk.database.VideoLoadScore
import com.obrazo.sdk.networking.NetworkingTask
import com.obrazo.sdk.utils.FileLoggingTree
import com.obrazo.sdk.utils.ForegroundObserver
import com.obrazo.sdk.utils.ForegroundSettingsTask
import com.obrazo.sdk.utils.PreferencesManager
import com.obrazo.sdk.utils.SettingsManager
import com.obrazo.sdk.utils.Storage
import com.obrazo.sdk.utils.StorageUpdateTask
import com.obrazo.sdk.utils.ThreadPoolProvider
import com.obrazo.sdk.utils.TrackingHelper
import com.obrazo.sdk.utils.Utils
import com.obrazo.sdk.workers.ForegroundWorker
import com.obrazo.sdk.workers.MeasurementError
import com.obrazo.sdk.workers.MetaHelp
import com.obrazo.sdk.workers.ScheduledTask
import com.obrazo.sdk.workers.TrackingManager
import com.google.firebase.remoteconfig.internal.ConfigStorageClient
import de.lanremex.DownloadTest
import de.lanremex.Log2
import de.lanremex.ResultCode
import de.lanremex.UploadTest
import java.io.BufferedInputStream
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.SocketTimeoutException
import java.net.URL
import java.net.UnknownServiceException
import java.nio.charset.Charset
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONObject

// Runs one of several background tasks, selected by taskType, on the given payload
class b(val taskType: Int, val payload: Any?) : Callable<Any?> {

    /**
     * Returns the branch's own result: the generated id for 0, whatever clear returns for 4, a
     * ConfigContainer or null for 5, Unit for the network tests, and null for the rest. Any
     * taskType other than 0 to 6, negative ones included, runs the upload test.
     */
    override fun call(): Any? {
        return when (taskType) {
            // There is no try here, so any exception from the generator reaches the caller of
            // call.
            0 -> (payload as IdGenerator).nextAlarmManagerId()
            1 -> {
                val task = payload as ForegroundObserver
                try {
                    val trackingEnabled = PreferencesManager.getInstance().isTrackingEnabled()
                    val trackingStarted = PreferencesManager.getInstance().isTrackingStarted()
                    val trackingActive = PreferencesManager.getInstance().isTrackingActive()
                    val connectionType = ConnectionType.WIFI
                    val context = task.context
                    // The auto-start path runs only when none of the three tracking flags is set.
                    // If any one of them is set, the listener path in the else block runs instead.
                    if (!trackingEnabled && !trackingStarted && !trackingActive) {
                        val settings = SettingsManager.getInstance().getSettings()
                        if (settings != null) {
                            val defPeriodicity = settings.foregroundMeasurementPeriodicity()
                            if (settings.isMeasurementsAutoStartEnabled()) {
                                val delay = settings.measurementsAutoStartDelay()
                                // With auto-start on, k(14, task) runs once after the configured
                                // delay in seconds. Calling shutdown right after schedule still
                                // lets the delayed task run under the default executor policy, and
                                // lets the thread end afterwards.
                                Executors.newSingleThreadScheduledExecutor().apply { schedule(k(14, task), delay.toLong(), TimeUnit.SECONDS); shutdown() }
                            } else if (defPeriodicity > 0) {
                                val storage = Storage.getInstance()
                                if (storage != null) {
                                    val isWifiConnection = TrackingHelper.getInstance().getConnectionType(context) == connectionType
                                    val currentTime = System.currentTimeMillis()
                                    val timestamp4G = storage.getLastForegroundMeasurementTime()
                                    val timestampWifi = storage.getLastWifiForegroundMeasurementTime()
                                    // Only the timestamp for the current connection type counts.
                                    // On Wi-Fi the first clause needs the Wi-Fi gap and the second
                                    // is true; off Wi-Fi it is the reverse. For example, with
                                    // defPeriodicity 15 on mobile and the last measurement 10
                                    // minutes ago, 600000 is below 900000, so nothing is
                                    // scheduled.
                                    if ((!isWifiConnection || currentTime - timestampWifi >= defPeriodicity * 60000L) &&
                                        (isWifiConnection || currentTime - timestamp4G >= defPeriodicity * 60000L)) {
                                        // The counter is raised when the delayed task is
                                        // scheduled, not when it finishes.
                                        PreferencesManager.getInstance().scheduledMeasurementsCount++
                                        Executors.newSingleThreadScheduledExecutor().apply { schedule(k(14, task), 5, TimeUnit.SECONDS); shutdown() }
                                    }
                                }
                            }
                        }
                    } else {
                        val storage = Storage.getInstance()
                        if (storage != null) {
                            val currentTime = System.currentTimeMillis()
                            val settings = SettingsManager.getInstance().getSettings()
                            // This path needs a Storage instance and settings with the foreground
                            // listener enabled. Without either, it does nothing.
                            if (settings != null && settings.isForegroundListenerEnabled()) {
                                val isWifiConnection = TrackingHelper.getInstance().getConnectionType(context) == connectionType
                                val timestamp4G = storage.getLastForegroundMeasurementTime()
                                val timestampWifi = storage.getLastWifiForegroundMeasurementTime()
                                val tracking = storage.getTimestamps() ?: Timestamps()
                                val interval = settings.foregroundPeriodicity()
                                val wifiInterval = settings.wifiForegroundTimer()
                                // Periodicity per connection type, at least 5 minutes since the last measurement
                                // and at least 1 minute since the last foreground measurement
                                if ((!isWifiConnection || currentTime - timestampWifi >= wifiInterval * 60000L) &&
                                    (isWifiConnection || currentTime - timestamp4G >= interval * 60000L) &&
                                    (currentTime - tracking.lastMeasurementTime >= 300000L) &&
                                    ((isWifiConnection && currentTime - timestampWifi >= 60000L) ||
                                    (!isWifiConnection && currentTime - timestamp4G >= 60000L))) {
                                    // Both tasks receive the same isWifiConnection and settings,
                                    // and StorageUpdateTask also gets the currentTime the decision
                                    // used. Whether they run one after the other depends on the
                                    // shared pool.
                                    val ex = ThreadPoolProvider.instance
                                    ex.execute(ForegroundSettingsTask(task, isWifiConnection, settings))
                                    ex.execute(StorageUpdateTask(task, isWifiConnection, settings, storage, currentTime))
                                }
                            }
                        }
                    }
                } catch (ignored: OutOfMemoryError) {
                } catch (ignored: Exception) {
                }
                // Exceptions and OutOfMemoryError in this branch are swallowed above, so it always
                // yields null.
                null
            }
            2 -> scheduleMeasurement()
            3 -> {
                val scoreItem = payload as VideoLoadScore
                try {
                    // The ?. calls skip the insert when the database or its DAO is null, and any
                    // exception from the insert is dropped, so a lost score is silent.
                    DatabaseClient.database?.videoScoreDao()?.insert(scoreItem)
                } catch (ignored: Exception) {
                }
                null
            }
            4 -> (payload as ConfigStorageClient).clear()
            5 -> {
                val configCacheClient = payload as ConfigStorageClient
                // Locking on the client serializes this read with any other block that locks the
                // same instance.
                synchronized(configCacheClient) {
                    var inputStream: FileInputStream? = null
                    try {
                        inputStream = configCacheClient.context.openFileInput(configCacheClient.fileName)
                        // The buffer is sized from available() and filled by one read call, then
                        // decoded as UTF-8 and parsed as JSON.
                        val buffer = ByteArray(inputStream.available())
                        inputStream.read(buffer, 0, buffer.size)
                        val string = String(buffer, Charset.forName("UTF-8"))
                        val json = JSONObject(string)
                        // This return leaves call from inside the lock, and the finally block
                        // still closes the stream.
                        return com.google.firebase.remoteconfig.internal.ConfigContainer.copyOf(json)
                    } catch (e: JSONException) {
                    } catch (e: FileNotFoundException) {
                    } finally {
                        inputStream?.close()
                    }
                    // A missing file or invalid JSON yields null. Other IOExceptions are not
                    // caught, so they propagate out of call after the stream is closed.
                    return null
                }
            }
            6 -> runDownloadTest()
            else -> runUploadTest()
        }
    }

    /**
     * Decides whether a foreground measurement may start now and, if so, starts it as unique
     * WorkManager work or directly on the pool. It then, independently, may schedule a data-usage
     * task and start tracking. Every exit returns null. Problems are reported only through
     * TrackingManager.eventListener, and when that listener is null each report does nothing.
     */
    private fun scheduleMeasurement(): Any? {
        val context = payload as Context
        val settings = SettingsManager.getInstance().getSettings()
        // The fetched settings are published to TrackingManager before the null check.
        TrackingManager.settings = settings
        if (settings == null) {
            if (TrackingManager.eventListener != null) {
                TrackingManager.eventListener?.onError(MeasurementError.UNKNOWN)
            }
            return null
        }

        val manager = PreferencesManager.getInstance()
        // The transfer timeout is copied into the stored preferences row and reinserted. Failures
        // here are ignored so that scheduling continues.
        val fileTransferTimeout = TrackingManager.settings.fileTransferTimeoutTimer().toLong()

        try {
            val preferences = manager.preferences
            if (preferences != null) {
                preferences.fileTransferTimeout = fileTransferTimeout
                manager.preferencesDao?.insert(preferences)
            }
        } catch (ignored: OutOfMemoryError) {
        } catch (ignored: Exception) {
        }
        val currentSettings = TrackingManager.settings

        // Without a database, DATABASE is reported and nothing is scheduled. setStopped(false)
        // runs only after this check.
        if (DatabaseClient.database == null) {
            TrackingManager.eventListener?.onError(MeasurementError.DATABASE)
            return null
        }
        PreferencesManager.getInstance().setStopped(false)

        val sdkInt = Build.VERSION.SDK_INT
        // A client key is required. Without one, control skips to the UNKNOWN report at the end of
        // the method.
        if (PreferencesManager.getInstance() != null && PreferencesManager.getInstance().getClientKey() != null) {
            if (MetaHelp.fileLoggingTree == null) {
                MetaHelp.fileLoggingTree = FileLoggingTree(0)
            }
            try {
                val storage = Storage.getInstance()
                // storage!! throws when Storage has no instance, and the catch below turns that
                // into an UNKNOWN report.
                val timestamp4G = storage!!.getLastForegroundMeasurementTime()
                val timestampWifi = storage.getLastWifiForegroundMeasurementTime()
                val tracking = storage.getTimestamps() ?: Timestamps()
                val lastMeasurementData = tracking.lastMeasurementTime
                val connectionType = TrackingHelper.getInstance().getConnectionType(context)
                val isWifiConnection = connectionType == ConnectionType.WIFI
                val currentTime = System.currentTimeMillis()
                val interval: Long = currentSettings.foregroundPeriodicity().toLong()
                val wifiInterval: Long = currentSettings.wifiForegroundTimer().toLong()
                // The checks run in order, and the first one that fails reports RESCHEDULE: first
                // the current connection's own interval, then a 5-minute gap since any
                // measurement. For example, on Wi-Fi with wifiInterval 30 and the last Wi-Fi
                // measurement 20 minutes ago, 1200000 is less than 1800000, so RESCHEDULE is
                // reported.
                if (isWifiConnection && currentTime - timestampWifi < wifiInterval * 60 * 1000L) {
                    TrackingManager.eventListener?.onError(MeasurementError.RESCHEDULE)
                } else if (!isWifiConnection && currentTime - timestamp4G < interval * 60 * 1000L) {
                    TrackingManager.eventListener?.onError(MeasurementError.RESCHEDULE)
                } else if (currentTime - lastMeasurementData < 300000L) {
                    TrackingManager.eventListener?.onError(MeasurementError.RESCHEDULE)
                } else {
                    if (TrackingManager.metaHelp == null) {
                        TrackingManager.metaHelp = MetaHelp(context)
                    }
                    // WorkManager is used only when settings enable it and the device API level is
                    // at least the configured minimum. Otherwise the measurement starts in this
                    // process.
                    if (currentSettings.isWorkManagerEnabled() &&
                        sdkInt >= currentSettings.workManagerMinApiVersion().toInt()) {
                        val request = OneTimeWorkRequest.Builder(ForegroundWorker::class.java)
                            .addTag("CR_FOREGROUND_WORKER_TAG")
                            .setConstraints(Constraints.NONE)
                            .setInitialDelay(10, TimeUnit.SECONDS)
                            .build()
                        // KEEP with a fixed unique name leaves any pending or running worker in
                        // place and drops this request, so repeated calls enqueue at most one such
                        // worker. No measurement timestamp is written on this path.
                        WorkManager.getInstance(context)
                            .enqueueUniqueWork("CR_FOREGROUND_WORKER", ExistingWorkPolicy.KEEP, request)
                    } else {
                        // The in-process path does not start while metaHelp reports a run in
                        // progress, and reports ALREADY_RUNNING instead.
                        if (!TrackingManager.metaHelp.isRunning) {
                            TrackingHelper.getInstance().prepareMeasurement(context)

                            // isCancelled is cleared before NetworkingTask(4) is submitted.
                            TrackingManager.metaHelp.isCancelled = false
                            val ex = ThreadPoolProvider.instance
                            ex.execute(NetworkingTask(4))
                            // Only the current connection's timestamp is updated, and only when
                            // Utils.shouldSaveTimestamps allows it. The interval checks here and
                            // in branch 1 read these values.
                            if (Utils.shouldSaveTimestamps()) {
                                if (isWifiConnection) {
                                    storage.setLastWifiForegroundMeasurementTime(currentTime)
                                } else {
                                    storage.setLastForegroundMeasurementTime(currentTime)
                                }
                            }
                        } else {
                            TrackingManager.eventListener?.onError(MeasurementError.ALREADY_RUNNING)
                        }
                    }
                }
                // The data-usage block runs whatever the measurement decision was, RESCHEDULE
                // included, and uses its own per-connection intervals in minutes.
                val dataUsage = currentSettings.dataUsageForegroundPeriodicity().toLong()
                val wifiDataUsage = currentSettings.wifiDataUsageForegroundPeriodicity().toLong()
                val tracking2 = storage.getTimestamps() ?: Timestamps()
                val lastDataUsage = tracking2.lastDataUsageTime
                val tracking3 = storage.getTimestamps() ?: Timestamps()
                val lastWifiDataUsage = tracking3.lastWifiDataUsageTime

                if (currentSettings.dataUsage() &&
                    (!isWifiConnection || currentTime - lastWifiDataUsage >= wifiDataUsage * 60 * 1000L) &&
                    (isWifiConnection || currentTime - lastDataUsage >= dataUsage * 60 * 1000L)
                ) {
                    // ScheduledTask(0, context) runs once, 60 seconds later. The executor is shut
                    // down at once, and the data-usage timestamp is written now, before that task
                    // has run.
                    val scheduledExecutor = Executors.newSingleThreadScheduledExecutor()
                    scheduledExecutor.schedule(
                        ScheduledTask(0, context), 60, TimeUnit.SECONDS)
                    scheduledExecutor.shutdown()
                    if (Utils.shouldSaveTimestamps()) {
                        if (isWifiConnection) {
                            storage.setLastWifiDataUsageTime(currentTime)
                        } else {
                            storage.setLastDataUsageTime(currentTime)
                        }
                    }
                }
                val configItem = PreferencesManager.getInstance().preferences
                // Tracking starts only when the stored preferences row exists and has
                // trackingStartRequested set to true.
                if (configItem?.trackingStartRequested == true) {
                    TrackingManager.startTracking()
                }
                return null
            } catch (error: OutOfMemoryError) {
                error.toString()
                // Any failure after the client-key check, OutOfMemoryError included, ends in one
                // UNKNOWN report and a null return.
                TrackingManager.eventListener?.onError(MeasurementError.UNKNOWN)
            } catch (error: Exception) {
                error.toString()
                TrackingManager.eventListener?.onError(MeasurementError.UNKNOWN)
            }
            return null
        }

        // Reached only when there is no PreferencesManager instance or no client key.
        if (TrackingManager.eventListener != null) {
            TrackingManager.eventListener?.onError(MeasurementError.UNKNOWN)
        }
        return null
    }

    /**
     * Reads the whole body of downloadTest.url, discarding the bytes. It finishes SUCCESS only
     * when the read reached the end of the stream without the test's executor being shut down and
     * the status was 200. Each caught exception type maps to its own ResultCode through
     * finishWith. The specific IOException subclasses are caught before IOException; moving them
     * below it would send them all to IO_ERROR.
     */
    private fun runDownloadTest(): Any? {
        val downloadTest = payload as DownloadTest
        var connection: HttpURLConnection? = null

        // Stores the response code of an open connection, disconnects it and reports the result
        fun finishWith(resultCode: ResultCode, beforeFinish: () -> Unit = {}) {
            // Reading responseCode can itself throw on a failed connection, so that IOException is
            // swallowed and the stats keep their earlier code. When URL parsing failed, connection
            // is still null and nothing is stored.
            connection?.let { try { downloadTest.stats.responseCode = it.responseCode } catch (ignored: IOException) {} }
            connection?.disconnect()
            beforeFinish()
            downloadTest.finish(resultCode)
        }
        try {
            val urlObject = URL(downloadTest.url)
            connection = urlObject.openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            connection.doOutput = false
            // The test's packetSize and packetCount serve as the connect and read timeouts, in
            // milliseconds.
            connection.connectTimeout = downloadTest.packetSize
            connection.readTimeout = downloadTest.packetCount
            var stoppedByShutdown = false
            var inputStream = connection.inputStream
            // Wraps the stream in a 102400-byte buffer unless the connection already returned a
            // BufferedInputStream.
            if (inputStream !is BufferedInputStream) {
                inputStream = BufferedInputStream(inputStream, 102400)
            }
            try {
                val buffer = ByteArray(65536)
                // Getting inputStream has already connected and received the response headers, so
                // the timing starts with the body transfer.
                downloadTest.stats.testStarted = System.currentTimeMillis()
                // The loop ends when read returns -1. A shut-down executor breaks it early, which
                // later finishes as ERROR even with status 200.
                while (inputStream.read(buffer) != -1) {
                    if (downloadTest.executor.isShutdown) {
                        stoppedByShutdown = true
                        break
                    }
                }
            } catch (ioError: Throwable) {
                // On any failure the stream is closed, a close error is attached as suppressed,
                // and the original error is rethrown to the outer handlers.
                try { inputStream.close() } catch (closeError: Throwable) { ioError.addSuppressed(closeError) }
                throw ioError
            }
            inputStream.close()
            downloadTest.stats.responseCode = connection.responseCode
            connection.disconnect()
            // For example, status 200 after a full read gives SUCCESS, while status 200 after a
            // shutdown break gives ERROR.
            if (!stoppedByShutdown && downloadTest.stats.responseCode == HttpURLConnection.HTTP_OK) {
                downloadTest.finish(ResultCode.SUCCESS)
            } else {
                downloadTest.finish(ResultCode.ERROR)
            }
        } catch (e: MalformedURLException) {
            finishWith(ResultCode.URL_ERROR)
        } catch (e: SocketTimeoutException) {
            finishWith(ResultCode.TIMEOUT) {
                Log2.debugFormat("DownloadTest", "Socket timeout exception")
            }
        } catch (e: UnknownServiceException) {
            finishWith(ResultCode.USE_ERROR)
        } catch (e: IOException) {
            finishWith(ResultCode.IO_ERROR)
        } catch (error: Exception) {
            finishWith(ResultCode.ERROR) {
                Log2.warnFormat("DownloadTest", "Exception raised: ${error.localizedMessage}")
            }
        }
        return Unit
    }

    /**
     * Sends zero-filled 1024-byte blocks by PUT to uploadTest.url, records timing and the status
     * code on currentSample, and finishes SUCCESS only on status 200. Unlike the download test, it
     * never checks for shutdown, so once started the write loop runs to the end or to an
     * exception.
     */
    private fun runUploadTest(): Any? {
        val uploadTest = payload as UploadTest
        var connection: HttpURLConnection? = null

        // Stores the response code of an open connection, disconnects it and reports the result
        fun finishWith(resultCode: ResultCode, beforeFinish: () -> Unit = {}) {
            connection?.let { try { uploadTest.currentSample.responseCode = it.responseCode } catch (ignored: IOException) {} }
            connection?.disconnect()
            beforeFinish()
            uploadTest.finish(resultCode)
        }
        try {
            val urlObject = URL(uploadTest.url)
            connection = urlObject.openConnection() as HttpURLConnection
            val data = ByteArray(1024)
            connection.doOutput = true
            // No response body is read; input stays on, as only the status is (a JVM's connection refuses it without)
            connection.doInput = true
            connection.allowUserInteraction = false
            connection.useCaches = false
            connection.requestMethod = "PUT"
            connection.connectTimeout = uploadTest.packetSize
            connection.readTimeout = uploadTest.packetCount
            // Getting outputStream opens the connection, so connect failures reach the outer
            // handlers before testStarted is set.
            val outputStream = connection.outputStream
            try {
                uploadTest.currentSample.testStarted = System.currentTimeMillis()
                // Up to 20 streams send streams * 1000 blocks of 1 KB, more fall back to 1000 blocks
                val lim = if (uploadTest.streams <= 20) uploadTest.streams * 1000 else 1000
                for (i in 0 until lim) {
                    // For example, 4 streams give 4000 writes of 1024 bytes, 4096000 bytes in all.
                    // Zero or negative streams give an empty range and no writes.
                    outputStream.write(data, 0, 1024)
                }
                outputStream.flush()
            } catch (ioError: Throwable) {
                try { outputStream.close() } catch (closeError: Throwable) { ioError.addSuppressed(closeError) }
                throw ioError
            }
            outputStream.close()
            // Reading responseCode after the output is closed completes the request and waits for
            // the server's reply.
            uploadTest.currentSample.responseCode = connection.responseCode
            Log2.debugFormat("UploadTest", "Response code ${uploadTest.currentSample.responseCode}")
            connection.disconnect()
            if (uploadTest.currentSample.responseCode == HttpURLConnection.HTTP_OK) {
                uploadTest.finish(ResultCode.SUCCESS)
            } else {
                uploadTest.finish(ResultCode.ERROR)
            }
        } catch (e: MalformedURLException) {
            finishWith(ResultCode.URL_ERROR)
        } catch (e: SocketTimeoutException) {
            // A timeout here logs nothing, unlike in the download test.
            finishWith(ResultCode.TIMEOUT)
        } catch (e: UnknownServiceException) {
            finishWith(ResultCode.USE_ERROR)
        } catch (e: IOException) {
            finishWith(ResultCode.IO_ERROR)
        } catch (error: Exception) {
            finishWith(ResultCode.ERROR) {
                Log2.warnFormat("UploadTest", "Exception raised: ${error.localizedMessage}")
            }
        }
        return Unit
    }
}
