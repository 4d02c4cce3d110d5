package de.pellatec.truth;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.pellatec.truth.components.room.GtDatabase_Impl;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO of table ghd, in the form Room generates; the statements run through QueryCallable and
 * DeleteCallable.
 */
public final class GeoHashDaoImpl implements RemoteService {
    public final GtDatabase_Impl database;
    public final EntityInsertionAdapter<GeoHashData> insertionAdapter;
    public final SharedSQLiteStatement deleteAllAndKeepStatement;
    public final SharedSQLiteStatement deleteByIdStatement;

    public GeoHashDaoImpl(GtDatabase_Impl database) {
        this.database = database;
        // A second fix in the same cell replaces the older row, so each geohash is sent once.
        this.insertionAdapter = new EntityInsertionAdapter<GeoHashData>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `ghd` (`id`,`cc`,`gh`,`pc`,`ca`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, GeoHashData value) {
                stmt.bindLong(1, value.id);
                stmt.bindString(2, value.cc);
                stmt.bindString(3, value.gh);
                if (value.pc == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.pc);
                }
                stmt.bindLong(5, value.ca);
            }
        };
        this.deleteAllAndKeepStatement = new GeoHashStatement(database, 0);
        this.deleteByIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM ghd WHERE id = ?";
            }
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<Long> insert(List<GeoHashData> rows) {
        return (List<Long>) new QueryCallable(this, new ArrayList<>(rows), 1).call();
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<GeoHashData> getNewest(int limit) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ghd ORDER BY ca DESC LIMIT ?", 1);
        query.bindLong(1, limit);
        return (List<GeoHashData>) new QueryCallable(this, query, 0).call();
    }

    @Override
    public int trim(long keep) {
        return (Integer) new DeleteCallable(this, keep, 0).call();
    }

    @Override
    public int delete(long id) {
        return (Integer) new DeleteCallable(this, id, 1).call();
    }

    @Override
    public int count() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM ghd", 0);
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
