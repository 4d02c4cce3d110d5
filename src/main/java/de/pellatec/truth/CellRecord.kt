/*
 * Immutable snapshot of one cell network reading: optional operator and radio fields plus a
 * required timestamp.
 */
package de.pellatec.truth

internal data class CellRecord(
    val mcc: String?,
    val mnc: String?,
    val operator: String?,
    val radioType: String?,
    val signalStrength: Int?,
    val timestamp: Long,
) : FrameType
