/*
 * Collects a snapshot of the device's cellular state from TelephonyManager, ServiceState and
 * SubscriptionManager into one CellularInfo. collectCellularInfo wraps the whole build, so any
 * thrown exception yields null instead of propagating. The service state is read once and shared
 * by the bandwidth, duplex, registration and per-SIM status readers. Each SIM uses a
 * subscription-specific TelephonyManager when one can be created. Each reader guards its API level
 * and wraps risky getters in runCatching, so one unavailable value becomes null rather than
 * failing the snapshot, and empty lists are also turned into null.
 */
package io.draderia.sdk

import android.content.Context
import android.os.Build
import android.telephony.CellInfoCdma
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoNr
import android.telephony.CellInfoTdscdma
import android.telephony.CellInfoWcdma
import android.telephony.ServiceState
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager

object CellularInfoFactory {

    /**
     * Returns null both when no TelephonyManager is available and when building throws; in the
     * second case the throwable is passed to DraderiaLog.
     */
    fun collectCellularInfo(context: Context): CellularInfo? =
        runCatching { buildCellularInfo(context) }
            .onFailure { DraderiaLog.w("CellularInfoFactory: failed to collect cellular info", it) }
            .getOrNull()

    // ── Aggregation ────────────────────────────────────────────────────────────

    private fun buildCellularInfo(context: Context): CellularInfo? {
        // Without a TelephonyManager nothing can be read, so the whole snapshot is null rather
        // than an object of all-null fields.
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            ?: return null
        // Read once here and passed to every ServiceState-based reader and to the subscription
        // loop, so they all see the same snapshot.
        val serviceState = readServiceState(tm)
        // networkOperator is the registered network's code and simOperator is the SIM's home code,
        // so the two pairs can differ while roaming.
        val (regMcc, regMnc) = splitMccMnc(tm.networkOperator)
        val (simMcc, simMnc) = splitMccMnc(tm.simOperator)

        // Blank strings become null through ifBlank, and getters added in API 26 and 29 are gated,
        // so older devices report null instead of failing.
        return CellularInfo(
            cellBandwidths      = readCellBandwidths(serviceState),
            cellInfo            = readCellInfos(tm),
            countryCode         = tm.networkCountryIso.ifBlank { null },
            dataState           = readDataState(tm),
            dataRoamingEnabled  = if (Build.VERSION.SDK_INT >= 29) runCatching { tm.isDataRoamingEnabled }.getOrNull() else null,
            duplexMode          = readDuplexMode(serviceState),
            mcc                 = regMcc,
            mnc                 = regMnc,
            isDataEnabled       = if (Build.VERSION.SDK_INT >= 26) runCatching { tm.isDataEnabled }.getOrNull() else null,
            networkType         = readNetworkType(tm),
            networkOperatorName = tm.networkOperatorName.ifBlank { null },
            isNetworkRoaming    = runCatching { tm.isNetworkRoaming }.getOrNull(),
            registrationState   = readRegistrationState(serviceState),
            simCountryIso       = tm.simCountryIso.ifBlank { null },
            simMccString        = simMcc,
            simMncString        = simMnc,
            simOperatorName     = tm.simOperatorName.ifBlank { null },
            simSubscriptions    = readSubscriptions(context, tm, serviceState)
        )
    }

    // ── Telephony / Service State ──────────────────────────────────────────────

    private fun readServiceState(tm: TelephonyManager): ServiceState? =
        if (Build.VERSION.SDK_INT >= 26) runCatching { tm.serviceState }.getOrNull() else null

    @Suppress("DEPRECATION")
    private fun readNetworkType(tm: TelephonyManager): NetworkType4? {
        // From API 30 the data network type is used, and before that the deprecated
        // getNetworkType, which the suppression covers. A thrown exception, such as a
        // SecurityException without phone-state permission, yields null.
        val raw = runCatching {
            if (Build.VERSION.SDK_INT >= 30) tm.dataNetworkType else tm.getNetworkType()
        }.getOrNull() ?: return null
        return NetworkType4.fromValue(raw)
    }

    private fun readDataState(tm: TelephonyManager): DataState? =
        runCatching { tm.dataState }.getOrNull()?.let { DataState.fromValue(it) }

    private fun readDuplexMode(serviceState: ServiceState?): DuplexMode2? {
        // ServiceState.duplexMode exists only from API 28.
        if (serviceState == null || Build.VERSION.SDK_INT < 28) return null
        return DuplexMode2.fromValue(serviceState.duplexMode)
    }

    private fun readRegistrationState(serviceState: ServiceState?): RegistrationState? {
        if (serviceState == null) return null
        return RegistrationState.fromValue(serviceState.state)
    }

    // ── Cell Bandwidths ────────────────────────────────────────────────────────

    private fun readCellBandwidths(serviceState: ServiceState?): List<Int>? {
        if (Build.VERSION.SDK_INT < 28 || serviceState == null) return null
        // An empty array is reported as null, so callers see null both for an unsupported level
        // and for no reported bandwidths.
        return serviceState.cellBandwidths?.toList()?.takeIf { it.isNotEmpty() }
    }

    // ── Cell Info ──────────────────────────────────────────────────────────────

    private fun readCellInfos(tm: TelephonyManager): List<CellInfoModel>? {
        // Only registered (serving) cells are kept and neighbouring cells are dropped; with none
        // left, or on an exception, the result is null.
        val cells = runCatching { tm.allCellInfo }.getOrNull()
            ?.filter { it.isRegistered }
            ?.takeIf { it.isNotEmpty() }
            ?: return null
        val supportsNr = Build.VERSION.SDK_INT >= 29
        // Unknown cell subclasses map to null and are dropped by mapNotNull. NR goes through
        // CellInfoMapper while the others use per-technology mappers, and both NR and TD-SCDMA are
        // gated on API 29.
        return cells.mapNotNull { cell ->
            when (cell) {
                is CellInfoGsm    -> GsmCellMapper.toCellRecord(cell)
                is CellInfoWcdma  -> WcdmaCellMapper.toCellRecord(cell)
                is CellInfoLte    ->
                    LteCellMapper.toCellRecord(cell)
                is CellInfoCdma   -> CdmaCellMapper.toCellRecord(cell)
                is CellInfoNr     ->
                    if (supportsNr) CellInfoMapper.mapNrCellInfo(cell) else null
                is CellInfoTdscdma ->
                    if (supportsNr) TdscdmaCellMapper.toCellRecord(cell) else null
                else              -> null
            }
        }.takeIf { it.isNotEmpty() }
    }

    // ── Sim Subscriptions ──────────────────────────────────────────────────────

    private fun readSubscriptions(
        context: Context,
        tm: TelephonyManager,
        serviceState: ServiceState?
    ): List<SimSubscription>? {
        val sm = context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as? SubscriptionManager
            ?: return null
        val subs = runCatching { sm.activeSubscriptionInfoList }.getOrNull()
            ?.takeIf { it.isNotEmpty() }
            ?: return null
        // Looked up once, and a subscription counts as data-enabled only when its ID equals this
        // default data subscription ID.
        val defaultDataId = SubscriptionManager.getDefaultDataSubscriptionId()

        return subs.map { sub ->
            val subTm = runCatching { tm.createForSubscriptionId(sub.subscriptionId) }.getOrNull()
            val (mcc, mnc) = readMccMnc(sub)
            SimSubscription(
                carrierName          = sub.carrierName?.toString()?.takeIf { it.isNotBlank() },
                countryIso           = subTm?.simCountryIso?.takeIf { it.isNotBlank() },
                isEmbedded           = if (Build.VERSION.SDK_INT >= 28) sub.isEmbedded else null,
                mccString            = mcc,
                mncString            = mnc,
                isDataEnabled        = sub.subscriptionId == defaultDataId,
                simSlotIndex         = sub.simSlotIndex,
                simStatus            = readSimStatus(context, subTm ?: tm, if (subTm != null) readServiceState(subTm) else serviceState),
                subscriptionId       = sub.subscriptionId
            )
        }.takeIf { it.isNotEmpty() }
    }

    @Suppress("DEPRECATION")
    private fun readMccMnc(sub: SubscriptionInfo): Pair<String?, String?> {
        // From API 29 the string getters keep leading zeros. Before that the integer mcc and mnc
        // are used, a 0 is treated as unset and becomes null, and leading zeros are lost, so an
        // MNC of 01 becomes "1".
        if (Build.VERSION.SDK_INT >= 29) return sub.mccString to sub.mncString
        return sub.mcc.takeIf { it != 0 }?.toString() to sub.mnc.takeIf { it != 0 }?.toString()
    }

    private fun readSimStatus(
        context: Context,
        tm: TelephonyManager,
        serviceState: ServiceState?
    ): SimStatus = when (tm.simState) {
        TelephonyManager.SIM_STATE_ABSENT -> SimStatus.ABSENT
        TelephonyManager.SIM_STATE_UNKNOWN -> SimStatus.UNKNOWN
        else -> when {
            AirplaneMode.isAirplaneModeOn(context) -> SimStatus.AIRPLANE_MODE
            serviceState?.state == ServiceState.STATE_IN_SERVICE -> SimStatus.IN_SERVICE
            serviceState?.state == ServiceState.STATE_OUT_OF_SERVICE -> SimStatus.OUT_OF_SERVICE
            serviceState?.state == ServiceState.STATE_EMERGENCY_ONLY -> SimStatus.EMERGENCY_ONLY
            serviceState?.state == ServiceState.STATE_POWER_OFF -> SimStatus.POWER_OFF
            else -> SimStatus.UNKNOWN
        }
    }

    // The first three digits are the MCC, the rest is the MNC.
    private fun splitMccMnc(code: String?): Pair<String?, String?> {
        // For "310260" this gives MCC "310" and MNC "260", while a blank or 4-character code gives
        // two nulls.
        if (code.isNullOrBlank() || code.length < 5) return null to null
        return code.substring(0, 3) to code.substring(3)
    }
}
