package sdk.data.enums.mobile

/** ServiceState.getState: 0 in service, 1 out of service, 2 emergency only, 3 power off. */
enum class ServiceStatus {
    IN_SERVICE, OUT_OF_SERVICE, EMERGENCY_ONLY, POWER_OFF, UNKNOWN;

    companion object {
        fun fromInt(value: Int): ServiceStatus = when (value) {
            0 -> IN_SERVICE
            1 -> OUT_OF_SERVICE
            2 -> EMERGENCY_ONLY
            3 -> POWER_OFF
            else -> UNKNOWN
        }
    }
}
