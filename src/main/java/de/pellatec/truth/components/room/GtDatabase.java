/*
 * Room database declaration with one entity table, schema version 4 and no exported schema;
 * getProvider is left to the subclass.
 */
package de.pellatec.truth.components.room;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import de.pellatec.truth.GeoHashData;
import de.pellatec.truth.ProviderSource;
import de.pellatec.truth.RemoteService;

@Database(entities = {GeoHashData.class}, version = 4, exportSchema = false)
public abstract class GtDatabase extends RoomDatabase implements ProviderSource {
    @Override
    public abstract RemoteService getProvider();
}
