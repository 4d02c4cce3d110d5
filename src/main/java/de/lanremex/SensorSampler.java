package de.lanremex;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import de.valrolin.data.impl.DeviceState;
import de.valrolin.data.impl.SensorSample;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * The session's environment sensors: before each sample it asks the device's light, magnetic
 * field, proximity, pressure and humidity sensors for one reading each (SensorChangeListener keeps
 * the first of each and releases the lock), waits a little for them and adds a SensorSample with
 * what came. NaN / MIN_VALUE mark a reading not taken.
 */
public final class SensorSampler extends BaseService {
    /** How long a sample waits for the sensors' readings. */
    static final long WAIT_MS = 2000L;

    public final SensorChangeListener listener = new SensorChangeListener(this);
    public final Semaphore lock = new Semaphore(0);
    public SensorManager sensorManager;
    public Sensor magneticSensor;
    public Sensor humiditySensor;
    public Sensor lightSensor;
    public Sensor pressureSensor;
    public Sensor proximitySensor;
    public float proximityRange;

    /** Magnetic field z, y and x. */
    public volatile float firstReading = Float.NaN;
    public volatile float secondReading = Float.NaN;
    public volatile float thirdReading = Float.NaN;
    /** Light (lux) and pressure (hPa). */
    public volatile short shortReadingA = Short.MIN_VALUE;
    public volatile short shortReadingB = Short.MIN_VALUE;
    /** Proximity (% of the sensor's range) and relative humidity (%). */
    public volatile byte byteReadingA = Byte.MIN_VALUE;
    public volatile byte byteReadingB = Byte.MIN_VALUE;
    /** Sensors asked for this sample. */
    private int asked;

    @Override
    public void start() {
        sensorManager = (SensorManager) org.osmdroid.tileprovider.modules.g.a_3.getSystemService(Context.SENSOR_SERVICE);
    }

    /** The device's sensors of each kind, or null. */
    private void findSensors() {
        magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        humiditySensor = sensorManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY);
        lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        proximityRange = proximitySensor == null ? 0f : proximitySensor.getMaximumRange();
    }

    @Override
    public void stPrepare() {
        firstReading = secondReading = thirdReading = Float.NaN;
        shortReadingA = shortReadingB = Short.MIN_VALUE;
        byteReadingA = byteReadingB = Byte.MIN_VALUE;
        lock.drainPermits();
        asked = 0;
        if (sensorManager == null) {
            return;
        }
        findSensors();
        for (Sensor sensor : new Sensor[]{magneticSensor, humiditySensor, lightSensor, pressureSensor, proximitySensor}) {
            if (sensor != null && sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL)) {
                asked++;
            }
        }
    }

    @Override
    public void stAddSample(SysStateMonitor monitor, DeviceState state) {
        if (asked == 0) {
            return;
        }
        try {
            lock.tryAcquire(asked, WAIT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // sensors that did not answer in time are let go
        sensorManager.unregisterListener(listener);
        asked = 0;
        if (Float.isNaN(thirdReading) && shortReadingA == Short.MIN_VALUE && shortReadingB == Short.MIN_VALUE
                && byteReadingA == Byte.MIN_VALUE && byteReadingB == Byte.MIN_VALUE) {
            return;
        }
        SysStateMonitor.addSample(state, new SensorSample(shortReadingA, thirdReading, secondReading, firstReading,
                byteReadingA, shortReadingB, byteReadingB));
    }

    @Override
    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(listener);
        }
    }
}
