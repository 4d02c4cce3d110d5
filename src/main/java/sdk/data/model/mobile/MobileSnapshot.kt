package sdk.data.model.mobile

/** subscriptionId is null when no default data subscription exists. */
data class MobileSnapshot(
    val subscriptionId: Int?,
    val initializedSimCard: SimCard,
    val detailNetworks: List<SimCard>,
)
