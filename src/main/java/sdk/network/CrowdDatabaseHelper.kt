/*
 * Keeps SDK data in one SQLite database with measurement, preferences and stats tables, shared
 * through a lazily built singleton that uses write-ahead logging. insertMeasurement stores each
 * sample as encrypted JSON. getRecentMeasurements reads rows back in timestamp order and decrypts
 * them, and deleteMeasurements removes them by id. deleteOldStats prunes stats rows older than the
 * start of a UTC day. Database errors are caught and swallowed, so callers get partial results or
 * silent no-ops instead of exceptions.
 */
package sdk.network

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import java.util.Calendar
import java.util.TimeZone
import sdk.data.SampleBase
import sdk.data.enums.MeasurementType
import sdk.data.model.time.TrueTime
import sdk.network.data.local.db.Measurement

class CrowdDatabaseHelper(
    context: Context?,
    name: String?,
    factory: SQLiteDatabase.CursorFactory?,
    version: Int
) : SQLiteOpenHelper(context, name, factory, version) {

    companion object {
        @Volatile private var instance: CrowdDatabaseHelper? = null
        fun getInstance(context: Context): CrowdDatabaseHelper {
            // Double-checked locking: the second null check inside the lock stops two racing
            // callers from each building a helper. Only the application context is kept, so the
            // singleton does not hold the caller's context.
            return instance ?: synchronized(this) {
                instance ?: CrowdDatabaseHelper(
                    context.applicationContext,
                    "CrowdDatabase.db",
                    null,
                    2
                ).also { instance = it }
            }
        }
    }

    override fun onConfigure(db: SQLiteDatabase) {
        super.onConfigure(db)

        // Write-ahead logging lets readers run alongside a writer on separate connections.
        db.enableWriteAheadLogging()
    }

    /**
     * Builds the version 2 schema directly and must match the tables that onUpgrade adds.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            """
        CREATE TABLE measurement (
            id INTEGER PRIMARY KEY AUTOINCREMENT,
            timestamp INTEGER NOT NULL,
            measurement_type TEXT NOT NULL,
            measurement_value TEXT NOT NULL
        )"""
        )
        db.execSQL(
            """
        CREATE TABLE preferences (
            key TEXT PRIMARY KEY,
            value TEXT
        )"""
        )
        db.execSQL(
            """
        CREATE TABLE stats (
            id INTEGER PRIMARY KEY AUTOINCREMENT,
            timestamp INTEGER NOT NULL,
            stats_data TEXT NOT NULL
        )"""
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Only an upgrade from version 1 needs work, because that version lacked the stats table;
        // it is created here with the same columns as in onCreate.
        if (oldVersion == 1) {
            db.execSQL(
                """
        CREATE TABLE stats (
            id INTEGER PRIMARY KEY AUTOINCREMENT,
            timestamp INTEGER NOT NULL,
            stats_data TEXT NOT NULL
        )"""
            )
        }
    }


    fun getRecentMeasurements(): ArrayList<Measurement> {
        val bundles = ArrayList<Measurement>()
        val db = readableDatabase
        var cursor: Cursor? = null
        try {
            // Ascending timestamp order with a limit of 200 returns the 200 oldest stored rows,
            // oldest first.
            cursor = db.query(
                "measurement",
                null,
                null,
                null,
                null,
                null,
                "timestamp",
                200.toString()
            )
            while (cursor.moveToNext()) {
                val id = cursor.getLong(cursor.getColumnIndexOrThrow("id"))
                val timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("timestamp"))
                val typeStr =
                    cursor.getString(cursor.getColumnIndexOrThrow("measurement_type"))
                // An unknown type name makes valueOf throw, which ends the loop; rows read before
                // it are still returned.
                val type =
                    MeasurementType.valueOf(typeStr)
                val encrypted =
                    cursor.getString(cursor.getColumnIndexOrThrow("measurement_value"))
                var value = ""
                // A row that fails to decrypt is kept with an empty value rather than dropped.
                try {
                    value =
                        SdkHelpers.decrypt(encrypted)
                } catch (ignored: Exception) {
                }
                bundles.add(Measurement(id, timestamp, type, value))
            }
        } catch (e: Exception) {
            e.message
        } finally {
            cursor?.close()
        }
        return bundles
    }

    fun deleteMeasurements(ids: ArrayList<Long>) {
        if (ids.isEmpty()) return
        val db = writableDatabase
        val idCol = "id"
        // One placeholder per id, e.g. ids [4, 9] give "id IN (?,?)" with args ["4","9"].
        val placeholders = ids.joinToString(",") { "?" }
        val args = ids.map { it.toString() }.toTypedArray()
        val where = "$idCol IN ($placeholders)"
        try {
            db.delete("measurement", where, args)
        } catch (ignored: Exception) {
        }
    }

    fun insertMeasurement(
        type: MeasurementType,
        bundle: SampleBase?
    ) {
        try {
            val json = SdkHelpers.toJsonString(bundle)
            val encrypted =
                SdkHelpers.encrypt(json)
            val values = android.content.ContentValues()
            // The stored timestamp is the insertion time in milliseconds, not a time taken from
            // the sample.
            values.put("timestamp", System.currentTimeMillis())
            // Stored by enum name so that getRecentMeasurements can map it back with valueOf.
            values.put("measurement_type", type.name)
            values.put("measurement_value", encrypted)
            writableDatabase.insert("measurement", null, values)
        } catch (ignored: Exception) {
        }
    }




    fun deleteOldStats(time: TrueTime) {
        val db = writableDatabase

        // Truncates the given time to 00:00:00.000 UTC of its day and deletes rows stamped before
        // that cutoff, so that whole UTC day is kept; 15:30 UTC gives a cutoff of 00:00 UTC the
        // same day.
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        calendar.timeInMillis = time.timestamp
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0

        val args = arrayOf(calendar.timeInMillis.toString())

        try {
            db.delete("stats", "timestamp < ?", args)
        } catch (ignored: Exception) {
        }
    }
}
