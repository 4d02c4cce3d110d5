package io.draderia.sdk

import android.telephony.CellInfo

/** Turns the platform's "unavailable" sentinel of a cell value into null. */
internal object NullableBoxer {
    fun box(value: Int): Int? = value.takeIf { it != CellInfo.UNAVAILABLE }

    fun box(value: Long): Long? = value.takeIf { it != CellInfo.UNAVAILABLE_LONG }
}
