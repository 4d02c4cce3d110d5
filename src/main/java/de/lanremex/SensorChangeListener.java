/*
 * Stores one reading per sensor type into the fields of a SensorSampler. Each field starts at a
 * sentinel, NaN or a MIN_VALUE, that marks it unfilled. The first event for a type fills its
 * field, releases the sampler's lock and unregisters the listener from that sensor, so later
 * events change nothing.
 */
package de.lanremex;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public final class SensorChangeListener implements SensorEventListener {
   public final SensorSampler session;

   public SensorChangeListener(final SensorSampler session) {
      this.session = session;
   }

   @Override
   public final void onSensorChanged(final SensorEvent se) {
      final SensorSampler session = this.session;
      switch (se.sensor.getType()) {
         case Sensor.TYPE_MAGNETIC_FIELD:
            if (Float.isNaN(session.thirdReading)) {
               // The x, y and z values are stored into third, second and first, in that reverse
               // order.
               session.thirdReading = se.values[0];
               session.secondReading = se.values[1];
               session.firstReading = se.values[2];
               session.lock.release();
               session.sensorManager.unregisterListener(session.listener, session.magneticSensor);
            }
            break;
         case Sensor.TYPE_RELATIVE_HUMIDITY:
            if (session.byteReadingB == Byte.MIN_VALUE) {
               // Negative humidity is clamped to 0 before the cast to byte.
               session.byteReadingB = (byte) Math.max(0f, se.values[0]);
               session.lock.release();
               session.sensorManager.unregisterListener(session.listener, session.humiditySensor);
            }
            break;
         case Sensor.TYPE_LIGHT:
            if (session.shortReadingA == Short.MIN_VALUE) {
               final float value = se.values[0];
               // Lux outside the short range is stored as MIN_VALUE, the same value as the
               // unfilled sentinel; for example, 40000 lux gives MIN_VALUE. The sensor is still
               // unregistered.
               session.shortReadingA = value >= Short.MAX_VALUE || value <= Short.MIN_VALUE ? Short.MIN_VALUE : (short) value;
               session.lock.release();
               session.sensorManager.unregisterListener(session.listener, session.lightSensor);
            }
            break;
         case Sensor.TYPE_PRESSURE:
            if (session.shortReadingB == Short.MIN_VALUE) {
               // Negative pressure is clamped to 0.
               session.shortReadingB = (short) Math.max(0f, se.values[0]);
               session.lock.release();
               session.sensorManager.unregisterListener(session.listener, session.pressureSensor);
            }
            break;
         case Sensor.TYPE_PROXIMITY:
            if (session.byteReadingA == Byte.MIN_VALUE) {
               final float current = se.values[0];
               final String sensorName = session.proximitySensor.getName();
               final float rangeEnd = session.proximityRange;
               // Negative readings count as zero when the range is positive
               final float level = current < 0f && rangeEnd > 0f ? 0f : current;
               // Reading as a percentage of the range: 2.5 of 5 gives 50. A range of 0 gives 0/0 =
               // NaN, which casts to 0, while 1/0 gives a value far above 100.
               final int percentageLevel = (int) (level / rangeEnd * 100f);
               if (percentageLevel < 0 || percentageLevel > 100) {
                  Log2.debugFormat("NCsysStateDevSensors",
                        sensorName + " value: %.1f max: %.1f",
                        level, rangeEnd);
                  // Out-of-range percentages are logged and stored as the sentinel.
                  session.byteReadingA = Byte.MIN_VALUE;
               } else {
                  session.byteReadingA = (byte) percentageLevel;
               }
               session.lock.release();
               session.sensorManager.unregisterListener(session.listener, session.proximitySensor);
            }
            break;
      }
   }

   @Override
   public final void onAccuracyChanged(final Sensor sensor, final int accuracy) {
   }
}
