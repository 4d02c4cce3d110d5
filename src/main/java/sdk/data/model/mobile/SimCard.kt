package sdk.data.model.mobile

import sdk.data.enums.mobile.DuplexMode
import sdk.data.enums.mobile.NetworkType
import sdk.data.enums.mobile.ServiceStatus

/** State of the default data SIM as MobileCollector keeps it up to date from telephony callbacks. */
data class SimCard(
    val slotIndex: Int,
    val subscriptionId: Int,
    val carrierName: String?,
    val mcc: String,
    val mnc: String,
    val allowedNetworkTypes: Long?,
    val preferredDataSubscriptionId: Boolean,
    val isoCountryCode: String?,
    val isRoamingOnAvailable: Boolean?,
    val networkType: NetworkType,
    val registeredCells: List<CellInformation>,
    val isNetworkRoaming: Boolean,
    val mobileDataState: MobileDataState,
    val isDataEnabled: Boolean?,
    val simState: SimState,
    val duplexMode: DuplexMode = DuplexMode.UNKNOWN,
    val serviceStatus: ServiceStatus = ServiceStatus.UNKNOWN,
    val cellBandwidths: List<Int> = emptyList(),
)
