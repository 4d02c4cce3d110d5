package sdk.data.model.mobile

/** TelephonyManager.getDataState: DATA_DISCONNECTED (0) to DATA_DISCONNECTING (4). */
enum class MobileDataState {
    DISCONNECTED, CONNECTING, CONNECTED, SUSPENDED, DISCONNECTING, UNKNOWN;

    companion object {
        fun fromInt(value: Int): MobileDataState = when (value) {
            0 -> DISCONNECTED
            1 -> CONNECTING
            2 -> CONNECTED
            3 -> SUSPENDED
            4 -> DISCONNECTING
            else -> UNKNOWN
        }
    }
}
