/*
 * Room database implementation for the ghd table. It builds the SQLite open helper with a
 * GtOpenHelperDelegate and the two hash strings, tracks invalidations for that one table, and
 * lazily creates one shared GeoHashDaoImpl as the provider. The static helpers reach
 * RoomDatabase's protected callback list and database field from outside its package.
 * clearAllTables empties the table in a transaction and then compacts the file.
 */
package de.pellatec.truth.components.room;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import de.pellatec.truth.GeoHashDaoImpl;
import de.pellatec.truth.GtOpenHelperDelegate;
import de.pellatec.truth.RemoteService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GtDatabase_Impl extends GtDatabase {

    // Set once by getProvider; volatile, so the read done without the lock sees a fully built
    // object.
    public volatile GeoHashDaoImpl dao;

    // Accessors used by the open helper delegate.
    public static List getCallbacks(GtDatabase_Impl impl) {
        // Each of these five accessors returns the same live list object.
        return impl.mCallbacks;
    }

    public static List getCallbackList(GtDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getRegisteredCallbacks(GtDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getCallbacksCopy(GtDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List getCallbacksList(GtDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static void setDatabase(GtDatabase_Impl impl, SupportSQLiteDatabase database) {
        impl.mDatabase = database;
    }

    public static void initInvalidationTracker(GtDatabase_Impl impl, SupportSQLiteDatabase database) {
        // Runs RoomDatabase's internal tracker setup against the opened database.
        impl.internalInitInvalidationTracker(database);
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        // No auto-migrations are declared, so this set and the migration list below are empty.
        return new HashSet<>();
    }

    @Override
    public final List getAutoMigrations(Map autoMigrationSpecsMap) {
        return new ArrayList<>();
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The two strings go to RoomOpenHelper as its identity hash and legacy hash, which it
        // checks against the opened database.
        final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new GtOpenHelperDelegate(this), "91d661957400b039d418a75d01fb3078", "cd610815dfd12adba61ea1a76f18b488");
        final Context context = configuration.context;
        final SupportSQLiteOpenHelper.Configuration.Builder _sqBuilder = SupportSQLiteOpenHelper.Configuration.builder(context);
        _sqBuilder.name(configuration.name);
        _sqBuilder.callback(_openHelper);
        // The configured factory builds the helper, and RoomOpenHelper, set as its callback,
        // handles create, open and upgrade.
        return configuration.sqliteOpenHelperFactory.create(_sqBuilder.build());
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<>(0);

        // There are no shadow tables or views, so only table ghd is tracked.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ghd");
    }

    @Override
    public final void clearAllTables() {

        // Throws if called on the main thread, because the delete and vacuum below run
        // synchronously.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();

        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `ghd`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // A full WAL checkpoint runs after the transaction ends. VACUUM runs only outside a
            // transaction, since SQLite rejects it inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {

        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        // RemoteService is listed with no type converters.
        _typeConvertersMap.put(RemoteService.class, Collections.<Class<?>>emptyList());

        return _typeConvertersMap;
    }

    @Override
    public final RemoteService getProvider() {

        // Fast path without the lock once the DAO exists; the synchronized block checks again, so
        // only one DAO is ever built.
        if (dao != null) {
            return dao;
        }

        synchronized (this) {
            if (dao == null) dao = new GeoHashDaoImpl(this);
            return dao;
        }
    }
}
