/*
 * Serves a single image asset through a read-only provider, and treats each request as a check on
 * screen orientation. openAssetFile compares the request's landscape flag with the current
 * configuration and, on a new mismatch, redraws all widgets. Inserts, updates and deletes are
 * refused, and queries return null.
 */
package org.velrolia.meteor.wg;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

public class MeteorWidgetContentProvider extends ContentProvider {
	public static final int DEFAULT_FLAG = 0;
	/**
	 * Orientation (true for landscape) for which widgets were last redrawn; null until the first
	 * mismatch, and used to avoid repeated redraws for the same orientation.
	 */
	public Boolean cachedLandscape;

	public MeteorWidgetContentProvider() {
	}

	@Override
	public final int delete(Uri uri, String string, String[] stringArray) {
		throw new UnsupportedOperationException("No external deletes");
	}

	@Override
	public final String getType(Uri uri) {
		return "application/octet-stream";
	}

	@Override
	public final Uri insert(Uri uri, ContentValues contentValues) {
		throw new UnsupportedOperationException("No external inserts");
	}

	@Override
	public final AssetFileDescriptor openAssetFile(Uri uri, String string) throws FileNotFoundException {
		// The t parameter must be present and numeric: a missing or malformed value makes
		// parseLong throw NumberFormatException and the request fails.
		Long.parseLong(uri.getQueryParameter("t"));
		boolean bl = Boolean.parseBoolean(uri.getQueryParameter("landscape"));
		int n = this.getContext().getResources().getConfiguration().orientation;
		// Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE.
		final boolean bl2 = n == 2;
		if (bl != bl2) {
			Boolean bl3 = this.cachedLandscape;
			// Example: requests with landscape=false on a landscape device redraw once and cache
			// true; later such requests skip the redraw until the orientation flips.
			if (bl3 == null || bl3 != bl2) {
				this.cachedLandscape = bl2;
				WidgetUtils.updateAllWidgets(this.getContext());
			}
		}
		try {
			// Every request gets the same asset, 000000-0.png. An IOException is reported as
			// FileNotFoundException, the only checked exception this method may throw.
			return this.getContext().getAssets().openFd("000000" + '-' + 0 + ".png");
		}
		catch (IOException iOException) {
			throw new FileNotFoundException();
		}
	}

	@Override
	public final Cursor query(Uri uri, String[] stringArray, String string, String[] stringArray2, String string2) {
		return null;
	}

	@Override
	public final int update(Uri uri, ContentValues contentValues, String string, String[] stringArray) {
		throw new UnsupportedOperationException("No external updates");
	}

	@Override
	public final boolean onCreate() {
		return true;
	}
}
