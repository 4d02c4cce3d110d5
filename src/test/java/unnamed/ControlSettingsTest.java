package unnamed;

import static org.junit.Assert.*;

import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import de.lanremex.ConfigStringKey;
import de.lanremex.MessageException;
import de.lanremex.ParseType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ControlSettingsTest {

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        org.osmdroid.tileprovider.modules.g.e(context, "org.velrolia.meteor", "6.5.2");
    }

    @Test
    public void configLinesAreParsedSavedAndLoadedAgain() throws Exception {
        ControlSettings settings = new ControlSettings();
        assertFalse(settings.active.value);
        assertEquals(10, settings.numberOfPings.value);

        settings.parseConfig("# netcheck\nACTIVE=true\nNUMBER_OF_PINGS=7\nPING_SERVER1=127.0.0.1\nLOG_TABLE=ERROR\nNOT_A_KEY_YET=1\n");

        ControlSettings loaded = new ControlSettings();
        assertTrue(loaded.active.value);
        assertEquals(7, loaded.numberOfPings.value);
        assertEquals("127.0.0.1", loaded.pingServer1.value);
        assertEquals("ERROR", loaded.logTable.getSelected().getKey());
    }

    @Test
    public void badValuesAreRefusedAndChangeNothing() throws Exception {
        ControlSettings settings = new ControlSettings();
        settings.parseConfig("NUMBER_OF_PINGS=5");

        MessageException notBoolean = refused(settings, "NUMBER_OF_PINGS=9\nACTIVE=maybe");
        assertSame(ParseType.PARSE_BOOL, notBoolean.code);
        assertTrue(notBoolean.getMessage(), notBoolean.getMessage().contains("maybe"));
        assertEquals("the lines before the bad one are dropped too", 5, settings.numberOfPings.value);
        assertFalse(settings.active.value);

        assertSame(ParseType.PARSE_INT, refused(settings, "NUMBER_OF_PINGS=seven").code);
        // TM_SAMPLE_STILL_MS takes 1 s .. 1 h
        assertSame(ConfigStringKey.CNF_NUM_LIM, refused(settings, "TM_SAMPLE_STILL_MS=10").code);
        assertEquals(60 * 60 * 1000, settings.tmSampleStillMs.value);
        assertEquals(5, new ControlSettings().numberOfPings.value);
    }

    private static MessageException refused(ControlSettings settings, String config) {
        try {
            settings.parseConfig(config);
        } catch (MessageException e) {
            return e;
        }
        throw new AssertionError("accepted: " + config);
    }
}
