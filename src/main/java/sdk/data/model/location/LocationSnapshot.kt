package sdk.data.model.location

/** A location fix; ageMillis is its age when the snapshot was taken. */
data class LocationSnapshot(
    val latitude: Double,
    val longitude: Double,
    val accuracy: Float?,
    val altitude: Double?,
    val speed: Float?,
    val bearing: Float?,
    val provider: String?,
    val timestamp: Long,
    val ageMillis: Long,
    val isMock: Boolean?,
)
