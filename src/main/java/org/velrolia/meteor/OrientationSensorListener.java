/*
 * Turns sensor events into a compass heading in degrees and passes it to the listener's meteor
 * view. A rotation vector event gives the heading at once; otherwise the latest accelerometer or
 * gravity reading and the latest magnetic reading are kept and combined into a rotation matrix on
 * each such event.
 */
package org.velrolia.meteor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public final class OrientationSensorListener implements SensorEventListener {

    public SensorManager sensorManager;

    public Sensor rotationVector;
    public Sensor gravity;
    public Sensor accelerometer;
    public Sensor magnetometer;

    public float[] accelValues;
    public float[] magneticValues;
    public float[] rotationMatrix;
    public float[] inclinationMatrix;
    public float[] orientationAngles;
    public LocationConsumer listener;

    @Override
    public final void onAccuracyChanged(Sensor sensor, int i) {
    }

    /**
     * Null sensors and registration errors are ignored, so missing hardware simply produces no
     * updates.
     */
    public final void registerSensor(final Sensor sensor) {
        if (sensor != null) try {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        } catch (Exception ex) {
            // Ignore
        }
    }

    @Override
    final public void onSensorChanged(SensorEvent sensorEvent) {
        switch (sensorEvent.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                // Values are cloned because the framework may reuse the event's array for later
                // events.
                accelValues = sensorEvent.values.clone();
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                magneticValues = sensorEvent.values.clone();
                break;
            case Sensor.TYPE_GRAVITY:
                accelValues = sensorEvent.values.clone();
                break;
            case Sensor.TYPE_ROTATION_VECTOR:
                SensorManager.getRotationMatrixFromVector(rotationMatrix, sensorEvent.values);
                float[] orientation = SensorManager.getOrientation(rotationMatrix, orientationAngles);
                // Azimuth arrives in radians from -π to π; adding 360 degrees and taking modulo
                // 360 maps it to 0 up to 360, so -90 becomes 270.
                Double value = (Math.toDegrees(orientation[0]) + 360) % 360;
                if (listener != null) {
                    listener.meteor.meteorView.setHeading(value);
                }
                return;
            default:
                return;
        }
        // getRotationMatrix returns false when the readings give no usable matrix, for example
        // before both vectors hold data, and then no heading is sent.
        if (SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, accelValues, magneticValues)) {
            SensorManager.getOrientation(rotationMatrix, orientationAngles);
            Double value = (Math.toDegrees(orientationAngles[0]) + 360) % 360;
            if (listener != null) {
                listener.meteor.meteorView.setHeading(value);
            }
        }
    }
}
