package org.velrolia.meteor;

import static org.junit.Assert.*;

import java.io.File;
import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PositionStoreTest {

    @Test
    public void cacheableEntryIsWrittenUnderMd5OfKeyAndNamedOnce() throws Exception {
        PositionStore state = new PositionStore();
        state.client = new NetworkClient();
        state.client.context = RuntimeEnvironment.getApplication();
        state.cachedNames = new LinkedList<>();
        CacheEntry entry = new CacheEntry();
        entry.cacheable = true;
        new PositionStore(state, entry, "feed").run();
        new PositionStore(state, entry, "feed").run();
        assertEquals(1, state.cachedNames.size());
        String name = okio.ByteString.encodeUtf8("feed").md5().hex();
        assertTrue(new File(state.cacheDir, name).isFile());
        assertEquals(name, state.cachedNames.getFirst());

        entry.cacheable = false;
        new PositionStore(state, entry, "other").run();
        assertEquals(1, state.cachedNames.size());
    }
}
