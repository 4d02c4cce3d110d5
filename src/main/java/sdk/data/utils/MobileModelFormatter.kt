package sdk.data.utils

object MobileModelFormatter {
    /** Puts prefix in front of line, e.g. ("Samsung ", "SM-G991B") gives "Samsung SM-G991B". */
    @JvmStatic
    fun prefixLine(prefix: String, line: String): String = prefix + line
}
