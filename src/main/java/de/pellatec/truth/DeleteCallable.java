/*
 * A Callable that runs one of the DAO's two shared delete statements with argument bound as the
 * first parameter, inside a transaction, and returns the number of affected rows as an Integer.
 * Kind 0 uses deleteAllAndKeepStatement, and any other kind uses deleteByIdStatement.
 */
package de.pellatec.truth;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

/**
 * Runs one of the DAO's prepared statements with a single long argument inside a transaction.
 */
public final class DeleteCallable implements Callable {
    public final int kind;
    public final GeoHashDaoImpl dao;
    public final long argument;

    public DeleteCallable(GeoHashDaoImpl dao, long argument, int kind) {
        this.kind = kind;
        this.dao = dao;
        this.argument = argument;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0:
                {
                    GeoHashDaoImpl dao = this.dao;
                    SharedSQLiteStatement statement = dao.deleteAllAndKeepStatement;
                    RoomDatabase database = dao.database;
                    // The statement is acquired from the shared holder and is released in the
                    // outer finally, so it goes back even when the transaction throws.
                    SupportSQLiteStatement compiled = statement.acquire();
                    // The parameter index is 1-based, so this fills the statement's only
                    // placeholder.
                    compiled.bindLong(1, argument);
                    Integer updated;
                    try {
                        // The transaction is marked successful only after the update returns. If
                        // the update throws, endTransaction rolls it back.
                        database.beginTransaction();
                        try {
                            updated = compiled.executeUpdateDelete();
                            database.setTransactionSuccessful();
                        } finally {
                            database.endTransaction();
                        }
                    } finally {
                        // Release happens after endTransaction, so the compiled statement is not
                        // reused while its transaction is still open.
                        statement.release(compiled);
                    }
                    return updated;
                }
            // Every nonzero kind takes this branch.
            default:
                {
                    GeoHashDaoImpl dao = this.dao;
                    SharedSQLiteStatement statement = dao.deleteByIdStatement;
                    RoomDatabase database = dao.database;
                    SupportSQLiteStatement compiled = statement.acquire();
                    compiled.bindLong(1, argument);
                    Integer updated;
                    try {
                        database.beginTransaction();
                        try {
                            // Same order as above: execute, mark successful, end the transaction,
                            // then release the statement.
                            updated = compiled.executeUpdateDelete();
                            database.setTransactionSuccessful();
                        } finally {
                            database.endTransaction();
                        }
                    } finally {
                        statement.release(compiled);
                    }
                    return updated;
                }
        }
    }
}
