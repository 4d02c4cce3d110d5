/*
 * Packs a partner adapter's id, version and the extras it produces for the given context into one
 * AdapterInfo.
 */
package com.ixdatra.models.factories

import android.content.Context
import com.ixdatra.models.AdapterInfo
import com.ixdatra.models.Extras
import com.ixdatra.partners.PartnerAdapter

object PartnerInfoFactory {

	/**
	 * Create AdapterInfo from a PartnerAdapter.
	 */
	suspend fun create(
		context: Context,
		adapter: PartnerAdapter
	) : AdapterInfo =
		AdapterInfo(
			content = adapter.getExtras(context),
			id = adapter.getId(),
			version = adapter.getVersion()
		)
}
