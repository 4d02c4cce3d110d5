package de.pellatec.truth.components

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import de.pellatec.truth.GeoTruthManager

/**
 * Keeps the application context for geotruth at process start, so the adapter's start and stop
 * (which pass none) reach the SDK. Serves no data.
 */
class GtInitProvider : ContentProvider() {
    override fun onCreate(): Boolean {
        GeoTruthManager.appContext = context?.applicationContext
        return true
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0
}
