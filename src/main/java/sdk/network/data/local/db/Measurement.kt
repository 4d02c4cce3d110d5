package sdk.network.data.local.db

import sdk.data.enums.MeasurementType

/** One stored row of CrowdDatabaseHelper's measurement table, with its value decrypted. */
data class Measurement(
    val id: Long,
    val timestamp: Long,
    val type: MeasurementType,
    val value: String,
)
