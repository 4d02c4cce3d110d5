package de.lanremex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.SystemClock;
import android.telephony.CellInfo;
import android.telephony.CellInfoLte;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;

import de.valrolin.data.impl.CellNb;
import de.valrolin.data.impl.CellRecord;
import de.valrolin.data.impl.DeviceState;
import de.valrolin.data.impl.TriggerType;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CellSessionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DeviceInfo controller;
    private File file;

    @Before
    public void setUp() throws Exception {
        NetcheckStart.start(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        controller = NetcheckStart.switchOn(app);
    }

    @After
    public void tearDown() {
        if (file != null) {
            file.delete();
        }
    }

    private static CellInfoLte lte(boolean registered, int ci, int pci, int rsrp) {
        return CellInfoLteBuilder.newBuilder()
                .setRegistered(registered)
                .setTimeStampNanos(SystemClock.elapsedRealtimeNanos())
                .setCellConnectionStatus(registered ? CellInfo.CONNECTION_PRIMARY_SERVING : CellInfo.CONNECTION_NONE)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("262").setMnc("01").setCi(ci)
                        .setPci(pci).setTac(4711).setEarfcn(6300).build())
                .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(rsrp).setRsrq(-11)
                        .setRssnr(12).setCqi(9).setTimingAdvance(3).build())
                .build();
    }

    @Test
    public void aSessionRecordsTheServingCellAndItsNeighboursFromTheTelephonyShadow() throws Exception {
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setNetworkOperatorName("Meteor Net");
        shadowOf(tm).setAllCellInfo(Arrays.asList(lte(true, 1234567, 101, -95), lte(false, 7654321, 202, -110)));

        DeviceInfo.trigger(11L, TriggerType.TIMER);
        ControlThread thread = controller.controlThread;
        assertNotNull("a session runs", thread);
        thread.join(5000);
        file = controller.lastSessionFile;
        assertNotNull(file);

        BinaryDataStream in = new BinaryDataStream(file);
        DeviceState state = (DeviceState) in.readData();
        in.close();
        CellRecord cell = null;
        CellNb neighbours = null;
        for (Object item : state.items) {
            if (item instanceof CellRecord) {
                cell = (CellRecord) item;
            } else if (item instanceof CellNb) {
                neighbours = (CellNb) item;
            }
        }
        assertNotNull("serving cell in " + state.items, cell);
        assertEquals(NetworkType3.LTE, cell.type);
        assertEquals(CellEventType.CELL_INFO, cell.sampleType2);
        assertEquals("262", cell.mcc);
        assertEquals("01", cell.mnc);
        assertEquals(1234567L, cell.cid);
        assertEquals(4711, cell.tacLac);
        assertEquals(101, cell.ltePci);
        assertEquals(-95, cell.level);
        assertEquals(-11, cell.quality);
        assertEquals(CellConnectionState.fromStatus(CellInfo.CONNECTION_PRIMARY_SERVING), cell.connStatus);

        assertNotNull("neighbour cells in " + state.items, neighbours);
        assertArrayEquals(new NetworkType3[]{NetworkType3.LTE}, neighbours.types);
        assertArrayEquals(new long[]{7654321L}, neighbours.cids);
        assertArrayEquals(new short[]{202}, neighbours.ltePcis);
        assertArrayEquals(new short[]{12}, neighbours.lteRssnrs);
        assertArrayEquals(new short[]{9}, neighbours.lteCqis);
        assertArrayEquals(new short[]{-110}, neighbours.levels);
    }
}
