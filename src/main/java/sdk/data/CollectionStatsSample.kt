package sdk.data

import sdk.data.model.time.TrueTime

/** The result each collector gave in one heartbeat, by collector name ("mobile", "wifi", ...). */
data class CollectionStatsSample(
    val trueTime: TrueTime,
    val instanceId: String,
    val collectResults: Map<String, String>,
) : SampleBase()
