package sdk.data.enums.mobile

/** ServiceState.getDuplexMode: 1 FDD, 2 TDD, anything else UNKNOWN. */
enum class DuplexMode {
    UNKNOWN, FDD, TDD;

    companion object {
        fun fromInt(value: Int): DuplexMode = when (value) {
            1 -> FDD
            2 -> TDD
            else -> UNKNOWN
        }
    }
}
