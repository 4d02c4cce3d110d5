package sdk.network

import sdk.network.data.remote.network.HiveApi

/** Sends the stored measurements to the back end, oldest first, and deletes what it accepted. */
class HiveRepository(private val holder: AppContextHolder) {

    /**
     * Returns how many measurements were sent; stops at the first failed upload, and when a sent
     * batch could not be deleted (it would be sent again).
     */
    fun uploadPending(): Int {
        val db = holder.database
        val instanceId = IdentityManager(holder).getInstanceId()
        var sent = 0
        var lastSentId: Long? = null
        while (true) {
            val batch = db.getRecentMeasurements()
            if (batch.isEmpty() || batch.first().id == lastSentId) return sent
            if (!HiveApi.uploadMeasurements(instanceId, batch)) return sent
            db.deleteMeasurements(ArrayList(batch.map { it.id }))
            lastSentId = batch.first().id
            sent += batch.size
        }
    }
}
