package io.draderia.sdk

import android.content.Context

/** Reads the IAB TCF and US Privacy consent strings, dropping blank values. */
internal object ConsentReader {

    /** Reads TCF and USP strings into a [ConsentInfo]. */
    fun readConsent(context: Context): ConsentInfo {
        // Blank values become null, so empty and missing strings are reported the same way.
        val tcf = CellSample.readTcString(context)?.takeUnless { it.isBlank() }
        val usp = CellSample.readUspString(context)?.takeUnless { it.isBlank() }
        return ConsentInfo(tcString = tcf, uspString = usp)
    }
}
