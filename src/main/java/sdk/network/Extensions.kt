package sdk.network

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.telephony.CellIdentityGsm
import android.telephony.CellIdentityLte
import android.telephony.CellIdentityWcdma
import android.telephony.CellInfo
import java.util.concurrent.Executor

/** CellInfo.UNAVAILABLE (Int.MAX_VALUE) marks a value the modem did not report. */
fun Int.nullIfSentinel(): Int? = if (this == CellInfo.UNAVAILABLE) null else this

@Suppress("DEPRECATION")
fun CellIdentityLte.getMcc2(): String? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) mccString else mcc.nullIfSentinel()?.toString()

@Suppress("DEPRECATION")
fun CellIdentityLte.getMnc2(): String? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) mncString else mnc.nullIfSentinel()?.toString()

@Suppress("DEPRECATION")
fun CellIdentityWcdma.getMcc2(): String? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) mccString else mcc.nullIfSentinel()?.toString()

@Suppress("DEPRECATION")
fun CellIdentityWcdma.getMnc2(): String? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) mncString else mnc.nullIfSentinel()?.toString()

@Suppress("DEPRECATION")
fun CellIdentityGsm.getMcc2(): String? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) mccString else mcc.nullIfSentinel()?.toString()

@Suppress("DEPRECATION")
fun CellIdentityGsm.getMnc2(): String? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) mncString else mnc.nullIfSentinel()?.toString()

/** Context.getMainExecutor exists from API 28; before that a main-looper handler runs the tasks. */
fun Context.mainExecutorCompat(): Executor =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) mainExecutor
    else Handler(Looper.getMainLooper()).let { handler -> Executor { handler.post(it) } }
