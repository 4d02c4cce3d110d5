/*
 * Maps integer call-state codes to enum constants.
 */
package sdk.data.model.voice

enum class CallState(value: Int) {
    CALL_STATE_IDLE(0),
    CALL_STATE_RINGING(1),
    CALL_STATE_OFFHOOK(2),
    CALL_STATE_UNKNOWN(-1);

    companion object {
        /**
         * Codes outside 0 to 2, such as 7 or -1, return CALL_STATE_UNKNOWN; the constructor's
         * value is not a stored property, so matching happens here.
         */
        fun fromInt(value: Int): CallState {
            return when (value) {
                0 -> CALL_STATE_IDLE
                1 -> CALL_STATE_RINGING
                2 -> CALL_STATE_OFFHOOK
                else -> CALL_STATE_UNKNOWN
            }
        }
    }

}
