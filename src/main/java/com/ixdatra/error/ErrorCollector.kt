package com.ixdatra.error

import android.content.Context
import com.ixdatra.Ixdatra
import com.ixdatra.IxdatraLog
import com.ixdatra.api.getService
import com.ixdatra.config.ConfigManager
import com.ixdatra.error.models.ErrorRequest
import com.ixdatra.models.factories.AppInfoFactory
import com.ixdatra.models.factories.DeviceInfoFactory
import com.ixdatra.models.factories.PartnerInfoFactory
import com.ixdatra.partners.PartnerAdapter

/**
 * Sends an adapter's failure to the back end (record/error) when the config enables it.
 */
internal object ErrorCollector {

    suspend fun report(context: Context, adapter: PartnerAdapter, throwable: Throwable) {
        if (ConfigManager.getConfig()?.error?.enabled != true) return
        runCatching {
            getService().recordError(
                ErrorRequest(
                    adapter = PartnerInfoFactory.create(context, adapter),
                    asset = Ixdatra.apiKey,
                    client = AppInfoFactory.create(context),
                    device = DeviceInfoFactory.create(),
                    stackTrace = throwable.stackTraceToString(),
                    version = Ixdatra.getVersionName(),
                )
            )
        }.onFailure { IxdatraLog.w("Error report failed", it) }
    }
}
