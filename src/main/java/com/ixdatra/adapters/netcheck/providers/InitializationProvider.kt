/*
 * Prepares NetcheckManager at process start from the app prefix that an earlier
 * NetcheckAdapter.onInitialize saved. A ContentProvider's onCreate runs before
 * Application.onCreate, which lets Telemetry be set up that early; the data methods return null or
 * zero.
 */
package com.ixdatra.adapters.netcheck.providers

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.ixdatra.adapters.netcheck.NetcheckManager
import com.ixdatra.adapters.netcheck.NetcheckSettings

public class InitializationProvider : ContentProvider() {
    private fun prepare(context: Context): Boolean {
        // Before any prefix is stored, as on a first launch, requireAppPrefix throws and
        // runCatching absorbs the failure.
        return runCatching {
            val appPrefix = NetcheckSettings.requireAppPrefix(context)

            NetcheckManager.prepare(context, appPrefix)
        }.isSuccess
    }

    override fun onCreate(): Boolean {
        // Returns true even with no context or no prefix, so the provider always reports a
        // successful load.
        prepare(context ?: return true)
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?, selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
    ): Cursor? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun update(
        uri: Uri,
        values: ContentValues?, selection: String?,
        selectionArgs: Array<out String>?,
    ): Int = 0

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0
    override fun getType(uri: Uri): String? = null
}
