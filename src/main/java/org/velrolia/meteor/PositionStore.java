package org.velrolia.meteor;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedList;
import java.util.UUID;

/**
 * Serves two roles. As the singleton, it holds preferences, Gson and the cached pin list. When
 * built with three arguments, it is a task that writes a cache entry, and the same fields hold
 * other types.
 */
public final class PositionStore implements io.reactivex.functions.Action {

    public static PositionStore instance;
    public Object cachedPositions;
    public Object prefs;
    public Object gson;
    /**
     * The cache state that MeteorManager builds (RadarDataProcessor trims it): the client whose
     * context holds the files, the names of the files written, most recent last, and their
     * directory.
     */
    public NetworkClient client;
    public LinkedList<String> cachedNames;
    public File cacheDir;

    /**
     * Task that writes a cache entry into the cache directory of the given store.
     */
    public PositionStore(PositionStore cache, CacheEntry entry, String key) {
        // In task form, cachedPositions is the owning cache state, prefs the entry and gson the
        // key.
        this.cachedPositions = cache;
        this.prefs = entry;
        this.gson = key;
    }

    /**
     * For the cache state (MeteorManager's store). The directory is resolved once and created only
     * if absent.
     */
    public static void ensureCacheDir(PositionStore positionStoreState) {
        if (positionStoreState.cacheDir == null) {
            File dir = new File(positionStoreState.client.context.getFilesDir(), "meteorCache");
            positionStoreState.cacheDir = dir;
            if (!dir.exists()) {
                positionStoreState.cacheDir.mkdir();
            }
        }
    }

    /**
     * Created once per process, so the legacy migration runs only during that first creation.
     */
    public static PositionStore getInstance(Context baseActivity){
        if (instance == null) {
            PositionStore store = new PositionStore();
            store.cachedPositions = null;
            store.prefs = baseActivity.getSharedPreferences("meteor", Context.MODE_PRIVATE);
            store.prefs = baseActivity.getSharedPreferences("positions", Context.MODE_PRIVATE);
            store.gson = new Gson();

            // migrate positions saved in the legacy format
            SharedPreferences sharedPreferences = baseActivity.getSharedPreferences("meteor", Context.MODE_PRIVATE);
            String file = sharedPreferences.getString("pref-positions", null);
            if (file != null) {
                // Legacy entries are separated by '~'. Entries that fail to parse are skipped, and
                // each migrated pin gets color 0 and a fresh id.
                String[] stored =  file.split("~");
                for (String value : stored ) {
                    Position position  = Position.deserializeLegacy(value);
                    if (position != null) {
                        position.color = 0;
                        position.id = UUID.randomUUID().toString();
                        store.save(position);
                    }
                }
                // Removing the legacy key keeps the migration from repeating on the next start.
                sharedPreferences.edit().remove("pref-positions").apply();
            }
            instance = store;
        }
        return instance;
    }

    /**
     * Keyed by id, so saving an existing pin overwrites it. apply() writes asynchronously, and
     * clearing the cache forces the next load to rebuild.
     */
    public synchronized void save(Position position) {
        String serialized = ((Gson) gson).toJson(position);
        ((SharedPreferences)prefs).edit()
                .putString(position.getId(), serialized)
                .apply();
        cachedPositions = null;
    }

    /**
     * Serializes the entry into a file named by the MD5 hex of its key.
     */
    @Override
    public void run() {
        try {
            CacheEntry cachedSettings = (CacheEntry) prefs;
            if (cachedSettings.cacheable) {
                PositionStore positionStoreState = (PositionStore)this.cachedPositions;
                // The file name is the MD5 hex of the key, so the same key always rewrites the
                // same file.
                String cachedFileName = okio.ByteString.encodeUtf8((String) gson).md5().hex();
                ensureCacheDir(positionStoreState);
                FileOutputStream fos = new FileOutputStream(new File(positionStoreState.cacheDir, cachedFileName));
                try {
                    ObjectOutputStream os = new ObjectOutputStream(fos);
                    os.writeObject(cachedSettings);
                    os.close();
                } finally {
                    fos.close();
                }
                // Tracks written file names without duplicates.
                if (!positionStoreState.cachedNames.contains(cachedFileName)) {
                    positionStoreState.cachedNames.add(cachedFileName);
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable as is, without wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    public PositionStore() {
    }

    /**
     * The pins shown by the older position list (PositionManager); persistPositions writes them
     * back.
     */
    public LinkedList<Position> positions;

    /**
     * Reads every stored pin afresh, in the order the preferences give them.
     */
    public synchronized LinkedList<Position> loadAll() {
        LinkedList<Position> all = new LinkedList<>();
        for (Object o : ((SharedPreferences) prefs).getAll().values()) {
            all.add(((Gson) gson).fromJson((String) o, Position.class));
        }
        return all;
    }

    /**
     * Replaces the stored pins by positions; a position without an id gets one here.
     */
    public synchronized void persistPositions() {
        SharedPreferences.Editor editor = ((SharedPreferences) prefs).edit().clear();
        for (Position position : positions) {
            if (position.id == null) {
                position.id = UUID.randomUUID().toString();
            }
            editor.putString(position.id, ((Gson) gson).toJson(position));
        }
        editor.apply();
        cachedPositions = null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
