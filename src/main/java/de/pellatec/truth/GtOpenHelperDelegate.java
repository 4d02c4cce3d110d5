/*
 * The open-helper delegate for schema version 4 with the single table ghd. It creates the table,
 * its indexes and the metadata row. It drops the table on destructive migration and runs the
 * registered callbacks on create, open and destructive migration. It checks that the table on disk
 * matches the expected columns and indexes.
 */
package de.pellatec.truth;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import de.pellatec.truth.components.room.GtDatabase_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class GtOpenHelperDelegate extends RoomOpenHelper.Delegate {
    public final GtDatabase_Impl database;

    public GtOpenHelperDelegate(GtDatabase_Impl database) {
        // 4 is the schema version given to the superclass. A schema change that leaves this and
        // the identity hash unchanged fails when the schema is checked on open.
        super(4);
        this.database = database;
    }

    @Override
    public final void createAllTables(SupportSQLiteDatabase db) {
        // id auto-increments. cc, gh and ca are required, and pc is the only nullable column.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ghd` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cc` TEXT NOT NULL, `gh` TEXT NOT NULL, `pc` TEXT, `ca` INTEGER NOT NULL)");
        // The unique index means no two rows can share the same gh value.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_ghd_gh` ON `ghd` (`gh`)");
        // The ca index backs queries that order by ca, such as the delete that keeps only the
        // newest rows.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_ghd_ca` ON `ghd` (`ca`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_ghd_pc` ON `ghd` (`pc`)");
        // Room's metadata table. Its row with id 42 holds the identity hash that Room compares on
        // open.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '91d661957400b039d418a75d01fb3078')");
    }

    @Override
    public final void dropAllTables(SupportSQLiteDatabase db) {
        // Only the data table is dropped. Registered callbacks are then told about the destructive
        // migration.
        db.execSQL("DROP TABLE IF EXISTS `ghd`");
        List callbacks = GtDatabase_Impl.getCallbacks(this.database);
        // The callback list may be null, and then no callback runs.
        if (callbacks != null) {
            for (RoomDatabase.Callback callback : (List<RoomDatabase.Callback>) callbacks) {
                callback.onDestructiveMigration(db);
            }
        }

    }

    @Override
    public final void onCreate(SupportSQLiteDatabase db) {
        List callbacks = GtDatabase_Impl.getCallbacksCopy(this.database);
        if (callbacks != null) {
            for (RoomDatabase.Callback callback : (List<RoomDatabase.Callback>) callbacks) {
                callback.onCreate(db);
            }
        }

    }

    @Override
    public final void onOpen(SupportSQLiteDatabase db) {
        GtDatabase_Impl database = this.database;
        // The database handle is stored and the invalidation tracker set up before the user
        // callbacks run, so those callbacks see a ready database.
        GtDatabase_Impl.setDatabase(database, db);
        GtDatabase_Impl.initInvalidationTracker(database, db);
        List callbacks = GtDatabase_Impl.getCallbacksList(database);
        if (callbacks != null) {
            for (RoomDatabase.Callback callback : (List<RoomDatabase.Callback>) callbacks) {
                callback.onOpen(db);
            }
        }

    }

    @Override
    public final void onPreMigrate(SupportSQLiteDatabase db) {
        // Room's standard pre-migration step, run before any migration touches the table.
        DBUtil.dropFtsSyncTriggers(db);
    }

    /**
     * Nothing needs to happen after migration.
     */
    @Override
    public final void onPostMigrate(SupportSQLiteDatabase db) {
    }

    @Override
    public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        HashMap<String, TableInfo.Column> _columnsGhd = new HashMap<>(5);
        // The arguments are name, type, notNull, primary-key position, default value and origin;
        // only id has a primary-key position (1).
        _columnsGhd.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsGhd.put("cc", new TableInfo.Column("cc", "TEXT", true, 0, null, 1));
        _columnsGhd.put("gh", new TableInfo.Column("gh", "TEXT", true, 0, null, 1));
        // notNull is false here to match the nullable pc column.
        _columnsGhd.put("pc", new TableInfo.Column("pc", "TEXT", false, 0, null, 1));
        _columnsGhd.put("ca", new TableInfo.Column("ca", "INTEGER", true, 0, null, 1));
        HashSet _foreignKeysGhd = new HashSet(0);
        HashSet<TableInfo.Index> _indicesGhd = new HashSet<>(3);
        // The arguments are index name, unique flag, columns and sort orders; only the gh index is
        // unique.
        _indicesGhd.add(new TableInfo.Index("index_ghd_gh", true, Arrays.asList(new String[]{"gh"}), Arrays.asList(new String[]{"ASC"})));
        _indicesGhd.add(new TableInfo.Index("index_ghd_ca", false, Arrays.asList(new String[]{"ca"}), Arrays.asList(new String[]{"ASC"})));
        _indicesGhd.add(new TableInfo.Index("index_ghd_pc", false, Arrays.asList(new String[]{"pc"}), Arrays.asList(new String[]{"ASC"})));
        TableInfo infoGhd = new TableInfo("ghd", _columnsGhd, _foreignKeysGhd, _indicesGhd);
        // Reads the live table, and equals compares its columns, foreign keys and indices with the
        // expected ones.
        TableInfo existingGhd = TableInfo.read(db, "ghd");
        if (!infoGhd.equals(existingGhd)) {
            // Any difference fails validation, with the expected and found descriptions in the
            // message.
            return new RoomOpenHelper.ValidationResult(false, "ghd(de.pellatec.truth.internal.room.GeoHashData).\n Expected:\n" + infoGhd + "\n Found:\n" + existingGhd);
        } else {
            return new RoomOpenHelper.ValidationResult(true, null);
        }
    }
}
