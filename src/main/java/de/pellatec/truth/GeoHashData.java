package de.pellatec.truth;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * One row of table ghd: a geohash of a location fix with its country code, the provider of the fix
 * and its creation time; kept until it has been sent.
 */
@Entity(tableName = "ghd", indices = {@Index(value = "gh", unique = true), @Index("ca"), @Index("pc")})
public final class GeoHashData {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public final long id;

    @NonNull
    @ColumnInfo(name = "cc")
    public final String cc;

    @NonNull
    @ColumnInfo(name = "gh")
    public final String gh;

    @ColumnInfo(name = "pc")
    public final String pc;

    @ColumnInfo(name = "ca")
    public final long ca;

    public GeoHashData(long id, String cc, String gh, String pc, long ca) {
        this.id = id;
        this.cc = cc;
        this.gh = gh;
        this.pc = pc;
        this.ca = ca;
    }
}
