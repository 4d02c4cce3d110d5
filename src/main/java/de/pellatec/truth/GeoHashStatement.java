/*
 * Supplies the SQL for shared statements on the ghd table, chosen by kind.
 */
package de.pellatec.truth;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class GeoHashStatement extends SharedSQLiteStatement {
    public final int kind;

    @Override
    public final String createQuery() {
        switch (this.kind) {
        case 0:
            // Keeps only the newest rows by ca: with ? = 100, every row outside the 100 highest ca
            // values is deleted.
            return "DELETE FROM ghd WHERE id NOT IN (SELECT id FROM ghd ORDER BY ca DESC LIMIT ?)";

        default:
            // Any nonzero kind clears the whole table.
            return "DELETE FROM ghd";
        }
    }

    public GeoHashStatement(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

}
