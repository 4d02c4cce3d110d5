package de.lanremex;

import static org.junit.Assert.*;

import android.hardware.Sensor;
import android.util.SparseArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import de.valrolin.data.impl.DeviceState;
import de.valrolin.data.impl.TrafficSample;
import de.valrolin.data.impl.TriggerType;

import java.util.HashMap;

/** The rules the samplers' samples rest on. */
@RunWith(RobolectricTestRunner.class)
public class SamplerRulesTest {
    private static final String HEADER = "idx iface acct_tag_hex uid_tag_int cnt_set rx_bytes rx_packets tx_bytes tx_packets"
            + " rx_tcp_bytes rx_tcp_packets rx_udp_bytes rx_udp_packets rx_other_bytes rx_other_packets tx_tcp_bytes"
            + " tx_tcp_packets tx_udp_bytes tx_udp_packets tx_other_bytes tx_other_packets\n";

    private static String row(String iface, int uid, long rx, long tx) {
        return "2 " + iface + " 0x0 " + uid + " 0 " + rx + " 1 " + tx + " 1 0 0 0 0 0 0 0 0 0 0 0 0\n";
    }

    @Test
    public void perAppTrafficSumsAPackagesWifiAndMobileRowsAndSkipsLoopbackAndBrokenLines() {
        SparseArray<String> apps = new SparseArray<>();
        apps.put(10042, "org.velrolia.meteor");
        String stats = HEADER + row("wlan0", 10042, 1000, 100) + row("wlan0", 10042, 500, 50)
                + row("rmnet_data0", 10042, 300, 30) + row("lo", 10042, 9999, 9999) + row("wlan0", 10077, 7, 8)
                + "3 wlan0 0x0 10042 0 12\n" + row("wlan0", 10042, 0, 0).replace(" 0x0 10042", " 0x0 x");

        HashMap details = NetStatsUtils.parseXtTrafficDetails(stats, apps);

        TrafficDetails meteor = (TrafficDetails) details.get("org.velrolia.meteor");
        assertEquals(1500, meteor.wifiRx);
        assertEquals(150, meteor.wifiTx);
        assertEquals(300, meteor.mobileRx);
        assertEquals(30, meteor.mobileTx);
        // an app the installed list doesn't name is kept under its uid
        assertEquals(7, ((TrafficDetails) details.get("[null 10077]")).wifiRx);
        assertEquals(2, details.size());
    }

    @Test
    @Config(shadows = SamplersTest.DeviceTraffic.class)
    public void aMissingMobileCounterGivesNoMobileTrafficAndUnsupportedCountersDropTheBaseline() {
        NetcheckStart.start(org.robolectric.RuntimeEnvironment.getApplication());
        TrafficSampler sampler = new TrafficSampler();
        long now = System.currentTimeMillis();
        sampler.last = new TrafficData(now - 60_000L, 10_240L, 1_024L, 0L, 0L, null, null);
        SamplersTest.DeviceTraffic.rx = 30_720L;
        SamplersTest.DeviceTraffic.tx = 5_120L;
        SamplersTest.DeviceTraffic.mobileRx = SamplersTest.DeviceTraffic.mobileTx = 0L;
        DeviceState state = new DeviceState(now, TriggerType.TIMER, null, null, 0, null, null, null, false, null, null, null, null);
        sampler.stAddSample(SysStateMonitor.instance, state);

        TrafficSample sample = (TrafficSample) state.items.get(0);
        assertEquals(60, sample.dtimeSec);
        assertEquals(20f, sample.allRxKb, 0.001f);
        assertTrue(Float.isNaN(sample.mobileRxKb));
        assertTrue(Float.isNaN(sample.mobileTxKb));

        // counters the device stops reporting give no sample and leave no baseline
        SamplersTest.DeviceTraffic.rx = -1L;
        DeviceState next = new DeviceState(now + 1_000L, TriggerType.TIMER, null, null, 0, null, null, null, false, null, null, null, null);
        sampler.stAddSample(SysStateMonitor.instance, next);
        assertTrue(next.items.isEmpty());
        assertNull(sampler.last);
    }

    @Test
    public void aProximityOutsideTheSensorsRangeAndANegativeHumidityAreNoReadings() throws Exception {
        SensorSampler sampler = new SensorSampler();
        sampler.sensorManager = (android.hardware.SensorManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.SENSOR_SERVICE);
        sampler.proximitySensor = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        sampler.proximityRange = 5f;
        Sensor humidity = ShadowSensor.newInstance(Sensor.TYPE_RELATIVE_HUMIDITY);

        sampler.listener.onSensorChanged(SensorEventBuilder.newBuilder(sampler.proximitySensor, new float[]{7.5f}).build());
        sampler.listener.onSensorChanged(SensorEventBuilder.newBuilder(humidity, new float[]{-3f}).build());

        assertEquals(Byte.MIN_VALUE, sampler.byteReadingA);
        assertEquals(0, sampler.byteReadingB);
        // each reading counts once towards the sample's wait
        assertEquals(2, sampler.lock.availablePermits());

        sampler.listener.onSensorChanged(SensorEventBuilder.newBuilder(sampler.proximitySensor, new float[]{15f}).build());
        assertEquals("three times the range is no reading either", Byte.MIN_VALUE, sampler.byteReadingA);
    }
}
