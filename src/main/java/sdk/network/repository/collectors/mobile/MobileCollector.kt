/*
 * Collects the mobile network state of the default data subscription into one SimCard value held
 * by the MobileCollector singleton. getInstance must run first to bind the context, the system
 * services and a baseline SimCard. collect then checks permissions, listens for subscription
 * changes and registers telephony listeners, whose callbacks replace simCard with updated copies
 * carrying cells, signal, service state and network type. getMobileSnapshot refreshes the SIM
 * state, roaming and data fields on demand and wraps the current simCard, while onStop removes the
 * listeners and rebuilds the baseline. The isStarted flag keeps collect and onStop from acting
 * twice, and reset chains the two.
 */
package sdk.network.repository.collectors.mobile

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.database.ContentObserver
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.telephony.CellIdentityNr
import android.telephony.CellInfo
import android.telephony.CellInfoCdma
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoNr
import android.telephony.CellInfoTdscdma
import android.telephony.CellInfoWcdma
import android.telephony.CellSignalStrengthCdma
import android.telephony.CellSignalStrengthGsm
import android.telephony.CellSignalStrengthLte
import android.telephony.CellSignalStrengthNr
import android.telephony.CellSignalStrengthTdscdma
import android.telephony.CellSignalStrengthWcdma
import android.telephony.PhoneStateListener
import android.telephony.ServiceState
import android.telephony.SignalStrength
import android.telephony.SubscriptionManager
import android.telephony.TelephonyCallback
import android.telephony.TelephonyDisplayInfo
import android.telephony.TelephonyManager

import de.lanremex.SystemServices

import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import sdk.data.enums.mobile.DuplexMode
import sdk.data.enums.mobile.NetworkType
import sdk.data.enums.mobile.ServiceStatus
import sdk.data.model.mobile.CellInformation
import sdk.data.model.mobile.MobileDataState
import sdk.data.model.mobile.MobileSnapshot
import sdk.data.model.mobile.SimCard
import sdk.data.model.mobile.SimState
import sdk.network.CollectResult
import sdk.network.NetworkCollector
import sdk.network.TelephonyStateListener
import sdk.network.mainExecutorCompat
import sdk.network.getMcc2
import sdk.network.getMnc2
import sdk.network.nullIfSentinel

/**
 * Mobile network data collector for SIM card information.
 *
 * Uses telephony listeners to collect mobile network data.
 */
@Suppress("DEPRECATION")
internal object MobileCollector : NetworkCollector() {
    /**
     * Set only after registration in collect finishes, and cleared with getAndSet in onStop, so a
     * second start is refused and a second stop returns early.
     */
    private val isStarted                               : AtomicBoolean = AtomicBoolean(false)
    /**
     * Last ServiceState delivered by a listener, reused by getMobileSnapshot to recompute the SIM
     * state without waiting for a callback; it stays null until the first service-state callback.
     */
    private var lastServiceState                        : ServiceState?  = null
    /**
     * Kept so getCurrentNetworkType can apply the display override network type when the raw data
     * network type reads LTE.
     */
    private var lastDisplayInfo                         : TelephonyDisplayInfo?  = null
    /**
     * Assigned once by getInstance, and its initialization is also the guard that stops later
     * getInstance calls from rebinding services.
     */
    private lateinit var appContext                     : Context
    lateinit var subscriptionManager                    : SubscriptionManager
    private lateinit var telephonyManager               : TelephonyManager
    /**
     * Read on each use, so the listeners follow a change of the default data subscription.
     */
    private val defaultSubId                            : Int get() = SubscriptionManager.getDefaultDataSubscriptionId()

    /**
     * Replaced by a copy on every update, never changed in place: each update path reads the
     * current value and writes a new one, so getInstance must have built it before any listener or
     * snapshot runs.
     */
    lateinit var simCard                                : SimCard
    /**
     * Holds either a TelephonyCallback (API 31 and up) or a PhoneStateListener, hence the Any?
     * type; unregisterListener checks which one it is.
     */
    private var activeListeners                         : Any? = null
    /**
     * The observer registered on the mobile data setting, replaced each time the listeners are
     * registered again.
     */
    private var mobileDataObserver                      : ContentObserver? = null
    /**
     * Created in collect and removed in onStop; the wasStarted check in onStop means removal only
     * runs after collect has assigned it.
     */
    lateinit var subscriptionListener                   : SubscriptionManager.OnSubscriptionsChangedListener
    /**
     * Executor on which the TelephonyCallback receives events on API 31 and up.
     */
    lateinit var mainExecutor                           : Executor

    /**
     * Checks in a fixed order: SIM unknown or absent first, then airplane mode, then the service
     * state. Example: a present SIM with airplane mode on and service STATE_IN_SERVICE yields
     * SIM_STATE_PRESENT_AIRPLANE_MODE_ON. A null serviceState falls through to SimState.UNKNOWN,
     * which differs from SIM_STATE_UNKNOWN.
     */
    @SuppressLint("SwitchIntDef")
    private fun determineSimState(serviceState: ServiceState?): SimState {
        val simState = telephonyManager.simState
        if (simState == TelephonyManager.SIM_STATE_UNKNOWN)
            return SimState.SIM_STATE_UNKNOWN
        if (simState == TelephonyManager.SIM_STATE_ABSENT)
            return SimState.SIM_STATE_ABSENT

        // The default of 0 makes a missing setting count as airplane mode off.
        val inAirplane = Settings.Global.getInt(appContext.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0
        if (inAirplane)
            return SimState.SIM_STATE_PRESENT_AIRPLANE_MODE_ON

        return when (serviceState?.state) {
            ServiceState.STATE_IN_SERVICE -> SimState.STATE_IN_SERVICE
            ServiceState.STATE_OUT_OF_SERVICE -> SimState.STATE_OUT_OF_SERVICE
            ServiceState.STATE_EMERGENCY_ONLY -> SimState.STATE_EMERGENCY_ONLY
            ServiceState.STATE_POWER_OFF -> SimState.STATE_POWER_OFF
            else -> SimState.UNKNOWN
        }
    }

    /**
     * Builds the baseline card: registeredCells stays empty and simState stays UNKNOWN until
     * listener callbacks or a snapshot fill them in.
     */
    @SuppressLint("MissingPermission")
    private fun getInitializedSimCard(manager: TelephonyManager): SimCard {
        val simOperator = manager.simOperator
        // simOperator holds the MCC followed by the MNC, so "310260" gives mcc "310" and mnc
        // "260"; anything shorter than 3 characters leaves both empty.
        val mccValue: String = if (simOperator.length >= 3) simOperator.take(3) else ""
        val mncValue: String = if (simOperator.length >= 3) simOperator.substring(3) else ""

        // The data roaming setting is only read on Q and up, otherwise it stays null.
        val roamingOnAvailable: Boolean? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) manager.isDataRoamingEnabled else null
        // Any exception from isDataEnabled, such as a missing permission, turns the value into
        // null instead of failing the whole card.
        val dataEnabled: Boolean? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try { telephonyManager.isDataEnabled } catch (e: Exception) { null }
        } else null
        // A failure while reading or mapping the data state falls back to UNKNOWN.
        val mobileDataState: MobileDataState = try { MobileDataState.fromInt(telephonyManager.dataState) } catch (e: Exception) { MobileDataState.UNKNOWN }

        return SimCard(
            slotIndex = 1,
            subscriptionId = defaultSubId,
            carrierName = manager.simOperatorName,
            mcc = mccValue,
            mnc = mncValue,
            allowedNetworkTypes = null,
            preferredDataSubscriptionId = true,
            isoCountryCode = manager.simCountryIso,
            isRoamingOnAvailable = roamingOnAvailable,
            networkType = getCurrentNetworkType(),
            registeredCells = emptyList(),
            isNetworkRoaming = manager.isNetworkRoaming,
            mobileDataState = mobileDataState,
            isDataEnabled = dataEnabled,
            simState = SimState.UNKNOWN
        )
    }

    /**
     * Needs both fine location and a phone state permission; on API 33 and up the basic phone
     * state check takes the place of the full one. The first missing grant returns false.
     */
    private fun hasPermissions() : Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (SystemServices.checkFineLocationPermission(appContext) != PackageManager.PERMISSION_GRANTED)
                return false
            if (SystemServices.checkBasicPhoneStatePermission(appContext) != PackageManager.PERMISSION_GRANTED)
                return false
        } else {
            if (SystemServices.checkFineLocationPermission(appContext) != PackageManager.PERMISSION_GRANTED)
                return false
            if (SystemServices.checkPhoneStatePermission(appContext) != PackageManager.PERMISSION_GRANTED)
                return false
        }

        return true
    }

    // Watches the global mobile data setting.
    private fun mobileDataOnObserver(context: Context) {
        // URI of the global mobile data setting that the observer below watches.
        val uri = Settings.Global.getUriFor("mobile_data")
        // Unregisters the previous observer so repeated registerListener calls do not stack
        // observers on the same URI.
        mobileDataObserver?.let { context.contentResolver.unregisterContentObserver(it) }
        // Callbacks for this observer are delivered through a Handler on the main looper.
        val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {}
        context.contentResolver.registerContentObserver(uri, false, observer)
        mobileDataObserver = observer
    }

    /**
     * Below Q the field is left as it is. A null subscription id clears it to null, and any
     * failure of the per-subscription manager also yields null.
     */
    @SuppressLint("MissingPermission")
    private fun refreshDataRoamingEnabled(subId: Int?) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return
        if (subId == null) { simCard = simCard.copy(isRoamingOnAvailable = null); return }
        val roamingOn = try { telephonyManager.createForSubscriptionId(subId).isDataRoamingEnabled } catch (e: Exception) { null }
        simCard = simCard.copy(isRoamingOnAvailable = roamingOn)
    }

    /**
     * Scopes the manager to the default data subscription read at this moment. It seeds
     * registeredCells from allCellInfo so the card has cells before the first callback, then
     * watches the data setting, then attaches the listener suited to the API level.
     */
    @SuppressLint("MissingPermission")
    private fun registerListener(manager: TelephonyManager) {
        val manager = manager.createForSubscriptionId(defaultSubId)
        updateSimCardCells(manager.allCellInfo)
        mobileDataOnObserver(appContext)

        // On API 31 and up a TelephonyCallback is registered with mainExecutor, and events arrive
        // on the main thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val listener = TelephonyStateListener()
            manager.registerTelephonyCallback(mainExecutor, listener)
            activeListeners = listener
        } else {
            // The PhoneStateListener is built on the main dispatcher because its no-argument
            // constructor uses the Looper of the creating thread. Being launched, this
            // registration finishes after registerListener has returned.
            scope.launch(Dispatchers.Main.immediate) {
                @Suppress("DEPRECATION")
                val signalStrengthListener = object : PhoneStateListener() {
                    override fun onSignalStrengthsChanged(signalStrength: SignalStrength?) {
                        super.onSignalStrengthsChanged(signalStrength)

                        // Null strength reports are ignored, so the last known cell values stay in
                        // place.
                        if (signalStrength != null)
                            updateSignal(signalStrength)
                    }

                    override fun onServiceStateChanged(serviceState: ServiceState?) {
                        super.onServiceStateChanged(serviceState)

                        if (serviceState != null)
                            updateSimCardServiceMetadata(serviceState)
                    }

                    @SuppressLint("MissingPermission")
                    override fun onDisplayInfoChanged(telephonyDisplayInfo: TelephonyDisplayInfo) {
                        super.onDisplayInfoChanged(telephonyDisplayInfo)

                        updateSimCardDisplayInfo(telephonyDisplayInfo)
                        // After the display info changes, the network type is recomputed so the
                        // new override can take effect for LTE.
                        updateSimCardNetworkType(defaultSubId, SubscriptionManager.getSlotIndex(defaultSubId))
                    }
                }

                // One listener receives all three events by combining their flags into a single
                // mask.
                @Suppress("DEPRECATION")
                manager.listen(
                    signalStrengthListener,
                    (PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
                            or PhoneStateListener.LISTEN_SERVICE_STATE
                            or PhoneStateListener.LISTEN_DISPLAY_INFO_CHANGED
                    )
                )

                // Stored only after listen succeeds, inside the coroutine, which is what
                // unregisterListener later reads.
                activeListeners = signalStrengthListener
            }
        }
    }

    /**
     * Removes whichever listener kind is stored: a TelephonyCallback on API 31 and up, otherwise a
     * PhoneStateListener through LISTEN_NONE. When nothing is stored, it does nothing.
     */
    private fun unregisterListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && activeListeners is TelephonyCallback) {
            telephonyManager.unregisterTelephonyCallback(activeListeners as TelephonyCallback)
            return
        }
        val pl = activeListeners as? PhoneStateListener ?: return
        telephonyManager.listen(pl, PhoneStateListener.LISTEN_NONE)
    }

    /**
     * Called from collect and on each subscription change. Unregistering first keeps a listener
     * bound to a previous subscription from firing alongside the new one.
     */
    fun updateListeners() {
        unregisterListener()
        registerListener(telephonyManager)
    }

    /**
     * Rebuilds cells from allCellInfo first, which discards the signal values merged earlier.
     * Below Q the cells keep only the values read from CellInfo.
     */
    @SuppressLint("MissingPermission")
    fun updateSignal(signalStrength: SignalStrength) {
        updateSimCardCells(telephonyManager.allCellInfo)

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return

        // Each registered cell takes the first strength entry of the same technology. Example: two
        // LTE cells both receive the values of the first CellSignalStrengthLte, and a cell with no
        // matching entry is kept unchanged.
        @Suppress("NewApi")
        val updatedList = simCard.registeredCells.map { info ->
            val signal = signalStrength.cellSignalStrengths.firstOrNull { s ->
                when (info.type) {
                    "NR"        -> s is CellSignalStrengthNr
                    "LTE"       -> s is CellSignalStrengthLte
                    "WCDMA"     -> s is CellSignalStrengthWcdma
                    "GSM"       -> s is CellSignalStrengthGsm
                    "CDMA"      -> s is CellSignalStrengthCdma
                    "TD-SCDMA"  -> s is CellSignalStrengthTdscdma
                    else        -> false
                }
            } ?: return@map info

            // NR and LTE copy their detailed quality metrics, while every other technology only
            // updates the dbm level.
            when (signal) {
                is CellSignalStrengthNr -> info.copy(
                    level    = signal.dbm.nullIfSentinel(),
                    ssRsrp   = signal.ssRsrp.nullIfSentinel(),
                    ssRsrq   = signal.ssRsrq.nullIfSentinel(),
                    ssSinr   = signal.ssSinr.nullIfSentinel()
                )
                is CellSignalStrengthLte -> info.copy(
                    level    = signal.dbm.nullIfSentinel(),
                    rsrp     = signal.rsrp.nullIfSentinel(),
                    rsrq     = signal.rsrq.nullIfSentinel(),
                    rssnr    = signal.rssnr.nullIfSentinel(),
                    cqi      = signal.cqi.nullIfSentinel()
                )
                else -> info.copy(level = signal.dbm.nullIfSentinel())
            }
        }

        // The whole list is replaced at once, so a reader of simCard sees either the old cells or
        // the fully updated ones.
        simCard = simCard.copy(registeredCells = updatedList)
    }

    /**
     * A null cell list counts as empty, and only cells the device reports as registered go on to
     * conversion.
     */
    fun updateSimCardCells(currentCells: List<CellInfo>?) {
        val networkCells = (currentCells ?: emptyList()).filter { it.isRegistered }
            
        // mapNotNull drops technologies with no branch below, including NR and TD-SCDMA before Q,
        // so those cells never reach simCard.
        val updatedCells = networkCells.mapNotNull { cell ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && cell is CellInfoNr) {
                // cellIdentity and cellSignalStrength of CellInfoNr are declared with their base
                // types, hence the casts to the NR types.
                val id = cell.cellIdentity as CellIdentityNr
                val ss = cell.cellSignalStrength as CellSignalStrengthNr
                CellInformation(
                    type                    = "NR",
                    mcc                     = id.mccString,
                    mnc                     = id.mncString,
                    operatorNameLong        = id.operatorAlphaLong?.toString(),
                    opreatorNameShort       = id.operatorAlphaShort?.toString(),
                    additionalPlmns         = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) id.additionalPlmns.toList() else null,
                    level                   = ss.dbm.nullIfSentinel(),
                    areaCode                = id.tac.nullIfSentinel(),
                    // NCI is reported as Long.MAX_VALUE or -1 when unavailable
                    cellId                  = id.nci.takeIf { it != Long.MAX_VALUE && it != -1L },
                    pci                     = id.pci.nullIfSentinel(),
                    arfcn                   = id.nrarfcn.nullIfSentinel(),
                    bands                   = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) id.bands.toList().filter { it != Int.MAX_VALUE } else null,
                    ssRsrp                  = ss.ssRsrp.nullIfSentinel(),
                    ssRsrq                  = ss.ssRsrq.nullIfSentinel(),
                    ssSinr                  = ss.ssSinr.nullIfSentinel(),
                    csiRsrp                 = ss.csiRsrp.nullIfSentinel(),
                    csiRsrq                 = ss.csiRsrq.nullIfSentinel(),
                    csiSinr                 = ss.csiSinr.nullIfSentinel()
                )
            } else if (cell is CellInfoLte) {
                // LTE ci is widened to Long so it shares the cellId field with the NR nci.
                // Operator names need P, and additional PLMNs and bands need R.
                val id = cell.cellIdentity
                val ss = cell.cellSignalStrength
                CellInformation(
                    type                = "LTE",
                    mcc                 = id.getMcc2(),
                    mnc                 = id.getMnc2(),
                    operatorNameLong    = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) id.operatorAlphaLong?.toString() else null,
                    opreatorNameShort   = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) id.operatorAlphaShort?.toString() else null,
                    additionalPlmns     = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) id.additionalPlmns.toList() else null,
                    areaCode            = id.tac.nullIfSentinel(),
                    cellId              = id.ci.nullIfSentinel()?.toLong(),
                    pci                 = id.pci.nullIfSentinel(),
                    arfcn               = id.earfcn.nullIfSentinel(),
                    bandwidth           = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) id.bandwidth.nullIfSentinel() else null,
                    bands               = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) id.bands.toList().filter { it != Int.MAX_VALUE } else null,
                    level               = ss.dbm.nullIfSentinel(),
                    rsrp                = ss.rsrp.nullIfSentinel(),
                    rsrq                = ss.rsrq.nullIfSentinel(),
                    rssnr               = ss.rssnr.nullIfSentinel(),
                    cqi                 = ss.cqi.nullIfSentinel(),
                    timingAdvance       = ss.timingAdvance.nullIfSentinel()
                )
            } else if (cell is CellInfoWcdma) {
                // WCDMA stores its primary scrambling code in pci and its lac in areaCode, so
                // deduplication works on the same fields as LTE.
                val id = cell.cellIdentity
                val ss = cell.cellSignalStrength
                CellInformation(
                    type                = "WCDMA",
                    mcc                 = id.getMcc2(),
                    mnc                 = id.getMnc2(),
                    operatorNameLong    = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) id.operatorAlphaLong?.toString() else null,
                    opreatorNameShort   = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) id.operatorAlphaShort?.toString() else null,
                    areaCode            = id.lac.nullIfSentinel(),
                    cellId              = id.cid.nullIfSentinel()?.toLong(),
                    pci                 = id.psc.nullIfSentinel(),
                    arfcn               = id.uarfcn.nullIfSentinel(),
                    level               = ss.dbm.nullIfSentinel(),
                    ecno                = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) ss.ecNo else null
                )
            } else if (cell is CellInfoGsm) {
                // GSM stores its bsic in the pci field and its lac as areaCode.
                val id = cell.cellIdentity
                val ss = cell.cellSignalStrength
                CellInformation(
                    type                = "GSM",
                    mcc                 = id.getMcc2(),
                    mnc                 = id.getMnc2(),
                    operatorNameLong    = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) id.operatorAlphaLong?.toString() else null,
                    opreatorNameShort   = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) id.operatorAlphaShort?.toString() else null,
                    areaCode            = id.lac.nullIfSentinel(),
                    cellId              = id.cid.nullIfSentinel()?.toLong(),
                    pci                 = id.bsic.nullIfSentinel(),
                    arfcn               = id.arfcn.nullIfSentinel(),
                    level               = ss.dbm.nullIfSentinel(),
                    bitErrorRate        = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ss.bitErrorRate.nullIfSentinel() else null
                )
            } else if (cell is CellInfoCdma) {
                // CDMA has no MCC or MNC, so networkId doubles as areaCode and basestationId as
                // cellId for deduplication. For the coordinates, 14400 quarter-seconds make one
                // degree, so 1800000 becomes 125.0 degrees, and Int.MAX_VALUE becomes null.
                val id = cell.cellIdentity
                val ss = cell.cellSignalStrength
                CellInformation(
                    type                = "CDMA",
                    operatorNameLong    = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) id.operatorAlphaLong?.toString() else null,
                    opreatorNameShort   = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) id.operatorAlphaShort?.toString() else null,
                    sidInCdma           = id.systemId.nullIfSentinel(),
                    nidInCdma           = id.networkId.nullIfSentinel(),
                    bsidInCdma          = id.basestationId.nullIfSentinel(),
                    areaCode            = id.networkId.nullIfSentinel(),
                    cellId              = id.basestationId.nullIfSentinel()?.toLong(),
                    level               = ss.dbm.nullIfSentinel(),
                    cdmaLevel           = ss.cdmaDbm.nullIfSentinel(),
                    // Coordinates are reported in units of 0.25 seconds
                    longitude           = if (id.longitude != Int.MAX_VALUE) id.longitude.toDouble() / 14400.0 else null,
                    latitude            = if (id.latitude != Int.MAX_VALUE) id.latitude.toDouble() / 14400.0 else null
                )
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && cell is CellInfoTdscdma) {
                // TD-SCDMA is read only on Q and up, and its cpid is stored in the pci field.
                val id = cell.cellIdentity
                val ss = cell.cellSignalStrength
                CellInformation(
                    type                = "TD-SCDMA",
                    mcc                 = id.mccString,
                    mnc                 = id.mncString,
                    operatorNameLong    = id.operatorAlphaLong?.toString(),
                    opreatorNameShort   = id.operatorAlphaShort?.toString(),
                    areaCode            = id.lac.nullIfSentinel(),
                    cellId              = id.cid.nullIfSentinel()?.toLong(),
                    pci                 = id.cpid.nullIfSentinel(),
                    arfcn               = id.uarfcn.nullIfSentinel(),
                    level               = ss.dbm.nullIfSentinel()
                )
            } else null
        }
        
        // Cells whose MCC and MNC equal the SIM's are kept, along with CDMA cells, which carry no
        // MCC or MNC, and the first cell per type, area
        // code and cell id wins. Cells with both area code and cell id null collapse into one
        // entry per type.
        val uniqueCells : List<CellInformation> = 
            updatedCells.filter { it.type == "CDMA" || (it.mnc == simCard.mnc && it.mcc == simCard.mcc) }
                .distinctBy { Triple(it.type, it.areaCode, it.cellId) }

        // Replaces the whole cell list, so cells no longer registered disappear instead of
        // lingering.
        simCard = simCard.copy(registeredCells = uniqueCells)
    }

    /**
     * Stores the info for getCurrentNetworkType. Below R the override counts as NONE, and an
     * override that maps to UNKNOWN leaves the stored networkType unchanged.
     */
    fun updateSimCardDisplayInfo(info: TelephonyDisplayInfo) {
        lastDisplayInfo = info
        val overrideNetwork = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) info.overrideNetworkType else TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NONE
        val updatedType : NetworkType = NetworkType.fromOverrideNetworkType(overrideNetwork)

        if (updatedType != NetworkType.UNKNOWN) {
            simCard = simCard.copy(networkType = updatedType, preferredDataSubscriptionId = true)
        }
    }

    /**
     * Recomputes the network type and data state together; any exception leaves simCard exactly as
     * it was.
     */
    @SuppressLint("MissingPermission")
    fun updateSimCardNetworkType(subscriptionId: Int, slotIndex: Int) {
        try {
            val currentType = getCurrentNetworkType()
            simCard = simCard.copy(networkType = currentType, mobileDataState = MobileDataState.fromInt(telephonyManager.dataState), preferredDataSubscriptionId = true)
        } catch (exception: Exception) {
        }
    }

    /**
     * Stores the state for later snapshots, then applies two copies: the SIM state derived from it
     * first, then the service metadata.
     */
    @SuppressLint("MissingPermission")
    fun updateSimCardServiceMetadata(serviceState: ServiceState) {
        lastServiceState = serviceState
        simCard = simCard.copy(simState = determineSimState(serviceState))

        val mode        = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) DuplexMode.fromInt(serviceState.duplexMode) else DuplexMode.UNKNOWN
        // carrierName is overwritten with the network operator name, which can differ from the SIM
        // operator name set in the baseline card.
        val opName      = serviceState.operatorAlphaLong
        // Cell bandwidths are only read on P and up, otherwise the list is empty.
        val cellBand    = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) serviceState.cellBandwidths.toList() else emptyList()

        simCard = simCard.copy(
            duplexMode                  = mode,
            carrierName                 = opName,
            serviceStatus               = ServiceStatus.fromInt(serviceState.state),
            isNetworkRoaming            = serviceState.roaming,
            preferredDataSubscriptionId = true,
            cellBandwidths              = cellBand
        )
    }

    /**
     * The ALREADY_STARTED check comes before the permission check, and isStarted is set only after
     * registration on the main thread finishes.
     */
    override suspend fun collect(): CollectResult {
        if (isStarted.get()) return CollectResult.ALREADY_STARTED
        if (!hasPermissions()) return CollectResult.MISSING_PERMISSIONS

        // Creating the subscription listener and registering the telephony listeners both happen
        // on the main thread.
        withContext(Dispatchers.Main) {
            subscriptionListener = object : SubscriptionManager.OnSubscriptionsChangedListener() {
                override fun onSubscriptionsChanged() {
                    updateListeners()
                }
            }
            subscriptionManager.addOnSubscriptionsChangedListener(subscriptionListener)
            // Registers at once instead of waiting for the first subscription callback.
            updateListeners()
        }

        isStarted.set(true)
        return CollectResult.STARTED
    }

    /**
     * getAndSet lets only one caller pass when several stops race, and a collector that never
     * started returns without touching any listener.
     */
    override suspend fun onStop() {
        val wasStarted = isStarted.getAndSet(false)
        if (!wasStarted) return
        subscriptionManager.removeOnSubscriptionsChangedListener(subscriptionListener)
        unregisterListener()
        // Resets simCard to the baseline, dropping cells, service metadata and display-derived
        // fields gathered while running.
        simCard = getInitializedSimCard(telephonyManager);
    }

    /**
     * A failure while reading or mapping dataNetworkType gives UNKNOWN. Only an LTE reading is
     * replaced by a known display override, so a non-LTE type is returned unchanged whatever the
     * override says.
     */
    @SuppressLint("MissingPermission", "NewApi")
    fun getCurrentNetworkType(): NetworkType {
        var current     : NetworkType = try { NetworkType.fromInt(telephonyManager.dataNetworkType) } catch (e: Exception) {
            NetworkType.UNKNOWN }

        if (current == NetworkType.LTE) {
            val override : NetworkType = lastDisplayInfo?.overrideNetworkType?.let { raw ->
                 NetworkType.fromOverrideNetworkType(raw) } ?: NetworkType.UNKNOWN

            if (override != NetworkType.UNKNOWN) {
                current = override
            }
        }

        return current
    }

    /**
     * -1 is the invalid subscription id, so with no default data subscription the snapshot carries
     * a null id and roaming is cleared. detailNetworks is always empty here.
     */
    @SuppressLint("MissingPermission")
    fun getMobileSnapshot(): MobileSnapshot {
        val newId : Int? = SubscriptionManager.getDefaultDataSubscriptionId().takeIf { it != -1 }

        // Recomputes the SIM state from the last stored service state, so airplane mode or SIM
        // changes show up even without a new callback.
        simCard = simCard.copy(simState = determineSimState(lastServiceState))
        refreshDataRoamingEnabled(newId)
        // A failure while reading the data state skips both the data state and the network type
        // update.
        try {
            val dataState   = MobileDataState.fromInt(telephonyManager.dataState)
            simCard = simCard.copy(mobileDataState = dataState)
            simCard = simCard.copy(networkType = getCurrentNetworkType())
        } catch (exception: Exception) {
        }

        return MobileSnapshot(
            subscriptionId          = newId,
            initializedSimCard      = simCard,
            detailNetworks          = emptyList()
        )
    }

    /**
     * Only the first call binds the context, the services, the baseline card and the executor;
     * later calls ignore their argument and return the same object.
     */
    fun getInstance(appContext: Context): MobileCollector {
        if (!::appContext.isInitialized) {
            this.appContext         = appContext
            this.subscriptionManager = appContext.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
            this.telephonyManager   = appContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            this.simCard            = getInitializedSimCard(telephonyManager)
            this.mainExecutor       = appContext.mainExecutorCompat()
        }

        return this
    }

    /**
     * Restarts by stopping and then collecting again. The result of collect is dropped, so missing
     * permissions leave the collector stopped without any signal to the caller.
     */
    override suspend fun reset() {
        onStop()
        collect()
    }
}
