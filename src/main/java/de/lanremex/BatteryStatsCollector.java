/*
 * Builds one BatteryResult per stAddSample call from the sticky battery-changed broadcast and the
 * power-save flag, stores it in lastSample and passes it to SysStateMonitor.addSample with the
 * given device state. start and stop do nothing, so sampling happens only when stAddSample is
 * called.
 */
package de.lanremex;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.PowerManager;

import de.valrolin.data.impl.BatteryHealth;
import de.valrolin.data.impl.BatteryResult;
import de.valrolin.data.impl.ChargingState;
import de.valrolin.data.impl.DeviceState;
import de.valrolin.data.impl.PlugType;
import de.valrolin.data.impl.SampleListener;

/**
 * Collects battery samples. Use the shared {@link #INSTANCE}; the latest sample is kept in
 * {@link #lastSample}.
 */
public final class BatteryStatsCollector extends BaseService implements SampleListener {

  /**
   * The shared collector instance.
   */
  public static final BatteryStatsCollector INSTANCE = new BatteryStatsCollector();

  /**
   * Most recent sample; null until the first stAddSample call, then replaced on each call before
   * that sample is passed on.
   */
  public BatteryResult lastSample;

  @Override
  public final void start() {
    // nothing to start
  }

  @Override
  public final void stop() {
    // nothing to stop
  }

  @Override
  public final void stAddSample(SysStateMonitor monitor, DeviceState state) {
    Context context = org.osmdroid.tileprovider.modules.g.a_3;
    BatteryHealth health = null;
    PlugType plugType = null;
    // Short.MIN_VALUE marks an unknown percentage; it stays so when the level extra is absent or
    // negative.
    short percent = Short.MIN_VALUE;
    ChargingState chargingState = null;

    // Passing a null receiver registers nothing and just returns the last sticky battery
    // broadcast, or null if none has been sent.
    Intent batteryIntent = context.registerReceiver(null, new IntentFilter(
        Intent.ACTION_BATTERY_CHANGED));

    if (batteryIntent != null) {
      BatteryHealth[] healthValues = BatteryHealth.values();
      int currentHealth = batteryIntent.getIntExtra(BatteryManager.EXTRA_HEALTH,
          -1);
      // Health codes are mapped by position, so BatteryHealth must list its constants in the same
      // order as the platform codes; any code outside 1..values().length leaves health null.
      if (currentHealth > 0 && currentHealth <= healthValues.length) {
        // Must subtract 1 since Android enums start at 1
        health = healthValues[currentHealth - 1];
      }
    }

    if (batteryIntent != null) {
      int currentPlugState = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED,
          -1);
      // Any other plug value, such as 0 for running on battery or the -1 default, leaves plugType
      // null.
      if (currentPlugState == BatteryManager.BATTERY_PLUGGED_AC) {
        plugType = PlugType.AC;
      } else if (currentPlugState == BatteryManager.BATTERY_PLUGGED_USB) {
        plugType = PlugType.USB;
      } else if (currentPlugState == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
        plugType = PlugType.WIRELESS;
      }
    }

    if (batteryIntent != null) {
      int currentLevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
      int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
      if (currentLevel >= 0) {
        // Integer math truncates: level 45 on scale 50 gives 90, level 1 on scale 3 gives 33.
        percent = (short) (100 * currentLevel / scale);
      }
    }

    if (batteryIntent != null) {
      ChargingState[] chargingStateValues = ChargingState.values();
      int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
      if (status > 0 && status <= chargingStateValues.length) {
        // Must subtract 1 since Android enums start at 1
        chargingState = chargingStateValues[status - 1];
      }
    }

    // a plugged battery at 100% without a known status counts as full
    if ((chargingState == null) && (percent == 100) && (plugType != null)) {
      chargingState = ChargingState.FULL;
    }

    // The PowerManager is looked up once and cached in a static field for later samples.
    if (org.osmdroid.tileprovider.modules.g.c_2 == null) {
      org.osmdroid.tileprovider.modules.g.c_2 =
          (PowerManager) org.osmdroid.tileprovider.modules.g.a_3.getSystemService(Context.POWER_SERVICE);
    }
    boolean psm = org.osmdroid.tileprovider.modules.g.c_2.isPowerSaveMode();
    lastSample = new BatteryResult(percent, chargingState, health, plugType, psm);
    SysStateMonitor.addSample(state, lastSample);
  }
}
