package de.pellatec.truth;

import java.util.List;

/**
 * The DAO of table ghd.
 */
public interface RemoteService {
    List<Long> insert(List<GeoHashData> rows);

    /** The newest rows first, at most limit of them. */
    List<GeoHashData> getNewest(int limit);

    /** Keeps the keep newest rows and deletes the others. */
    int trim(long keep);

    int delete(long id);

    int count();
}
