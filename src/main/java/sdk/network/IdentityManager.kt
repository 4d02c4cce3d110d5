package sdk.network

import java.util.UUID

/** A random id for this installation, made on first use and kept in the encrypted preferences. */
class IdentityManager(private val holder: AppContextHolder) {
    fun getInstanceId(): String {
        synchronized(IdentityManager::class.java) {
            SdkHelpers.getEncryptedPreference(holder.database, "instance_id")?.let { return it }
            val id = UUID.randomUUID().toString()
            SdkHelpers.putEncryptedPreference(holder.database, "instance_id", id)
            return id
        }
    }
}
