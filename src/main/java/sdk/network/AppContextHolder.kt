package sdk.network

import android.content.Context

/** The application context and the SDK's database, as SdkHelpers.createContextHolder hands them out. */
class AppContextHolder(val context: Context) {
    val database: CrowdDatabaseHelper = CrowdDatabaseHelper.getInstance(context)
}
