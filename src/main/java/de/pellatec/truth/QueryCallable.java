/*
 * A Callable working on the ghd table through the DAO. Kind 0 runs a prepared query and maps each
 * row to GeoHashData. Any other kind inserts a list of entities in a transaction and returns one
 * generated id per entity.
 */
package de.pellatec.truth;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import de.pellatec.truth.components.room.GtDatabase_Impl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Kind 0 reads {@code ghd} rows for a query; otherwise inserts a list of entities and returns their ids.
 */
public final class QueryCallable implements Callable {
    public final int kind;
    public final GeoHashDaoImpl dao;
    public final Object argument;

    public QueryCallable(GeoHashDaoImpl dao, Object argument, int kind) {
        this.kind = kind;
        this.dao = dao;
        this.argument = argument;
    }

    @Override
    public final Object call() {
        switch (kind) {
            case 0:
                {
                    GtDatabase_Impl database = this.dao.database;
                    RoomSQLiteQuery query = (RoomSQLiteQuery) this.argument;
                    // The query runs with maybeCopy set to false and no cancellation signal.
                    Cursor cursor = DBUtil.query(database, query, false, null);
                    ArrayList<GeoHashData> list;
                    try {
                        // Columns are looked up by name, and the lookup throws if the query does
                        // not return all five.
                        int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                        int ccIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cc");
                        int ghIndex = CursorUtil.getColumnIndexOrThrow(cursor, "gh");
                        int pcIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pc");
                        int caIndex = CursorUtil.getColumnIndexOrThrow(cursor, "ca");
                        // The list is sized from the row count, so it does not need to grow while
                        // rows are added.
                        list = new ArrayList<>(cursor.getCount());
                        while (cursor.moveToNext()) {
                            long id = cursor.getLong(idIndex);
                            // A NULL text column is kept as null. In the schema only pc may be
                            // NULL.
                            String cc = cursor.isNull(ccIndex) ? null : cursor.getString(ccIndex);
                            String gh = cursor.isNull(ghIndex) ? null : cursor.getString(ghIndex);
                            String pc = cursor.isNull(pcIndex) ? null : cursor.getString(pcIndex);
                            long ca = cursor.getLong(caIndex);
                            list.add(new GeoHashData(id, cc, gh, pc, ca));
                        }
                    } finally {
                        // The cursor is closed and the query released even when mapping throws.
                        // After release the query must not be used again.
                        cursor.close();
                        query.release();
                    }
                    return list;
                }
            default:
                {
                    GeoHashDaoImpl dao = this.dao;
                    RoomDatabase database = dao.database;
                    // The transaction is opened before the insert, so a failed insert rolls back
                    // every row in the list.
                    database.beginTransaction();
                    List ids;
                    try {
                        // argument must be an ArrayList, or the cast throws.
                        ids = dao.insertionAdapter.insertAndReturnIdsList((ArrayList) this.argument);
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                    return ids;
                }
        }
    }
}
