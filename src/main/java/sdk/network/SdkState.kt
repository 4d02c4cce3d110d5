package sdk.network

import android.content.ContentValues
import com.google.gson.JsonObject
import sdk.data.enums.MeasurementType
import sdk.data.model.stats.TestExecutionResult
import sdk.data.model.time.TrueTime

/** Records how each test run ended in the stats table, under the run's true time. */
class SdkState(private val holder: AppContextHolder) {
    fun record(type: MeasurementType, time: TrueTime, result: TestExecutionResult) {
        val data = JsonObject()
        data.addProperty("type", type.name)
        data.addProperty("result", result.name)
        data.addProperty("trusted", time.trusted.name)
        val values = ContentValues()
        values.put("timestamp", time.timestamp)
        values.put("stats_data", data.toString())
        holder.database.writableDatabase.insert("stats", null, values)
    }
}
