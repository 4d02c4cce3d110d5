package sdk.network

enum class CollectResult {
    STARTED,
    ALREADY_STARTED,
    MISSING_PERMISSIONS,
}
