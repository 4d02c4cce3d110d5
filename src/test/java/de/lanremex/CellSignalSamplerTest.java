package de.lanremex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.telephony.CellSignalStrength;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.SignalStrengthBuilder;

import de.valrolin.data.impl.CellRecord;
import de.valrolin.data.impl.DeviceState;
import de.valrolin.data.impl.TriggerType;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CellSignalSamplerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CellSignalSampler sampler;
    private ShadowTelephonyManager telephony;

    @Before
    public void setUp() {
        NetcheckStart.start(app);
        for (SampleObserver observer : SessionRecorder.SAMPLERS) {
            if (observer instanceof CellSignalSampler) {
                sampler = (CellSignalSampler) observer;
            }
        }
        telephony = shadowOf(app.getSystemService(TelephonyManager.class));
    }

    @After
    public void tearDown() {
        sampler.stop();
        sampler.strengths[0] = null;
    }

    private static SignalStrength lte(int rsrp) {
        CellSignalStrength lte = CellSignalStrengthLteBuilder.newBuilder().setRsrp(rsrp).setRsrq(-12).build();
        return SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(lte)).build();
    }

    @Test
    public void withoutLocationTheCellComesFromTheSignalStrengthAlone() {
        sampler.start();
        telephony.setSignalStrength(lte(-101));
        DeviceState state = new DeviceState(System.currentTimeMillis(), TriggerType.TIMER, null, null, 0, null, null, null, false, null, null, null, null);

        sampler.stAddSample(SysStateMonitor.instance, state);

        assertEquals(1, state.items.size());
        CellRecord cell = (CellRecord) state.items.get(0);
        assertEquals(CellEventType.CELL_SIGNAL_STRENGTH, cell.sampleType2);
        assertEquals(NetworkType3.LTE, cell.type);
        assertEquals(-101, cell.level);
        assertEquals(-12, cell.quality);
        assertEquals(Long.MIN_VALUE, cell.cid);
    }

    @Test
    public void aStoppedSamplerTakesNoMoreSignalStrengths() {
        sampler.start();
        SignalStrength first = lte(-90);
        telephony.setSignalStrength(first);
        sampler.stop();

        telephony.setSignalStrength(lte(-120));

        assertSame(first, sampler.strengths[0]);
    }
}
