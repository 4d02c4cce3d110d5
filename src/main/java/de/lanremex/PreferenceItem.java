package de.lanremex;

import android.content.SharedPreferences;

/**
 * The basic preference item class.
 */
public abstract class PreferenceItem {

  public final String key;

  /**
   * The setting described by this item, may be null.
   */
  public final ConfigKey setting;

  public final com.google.android.gms.internal.measurement.f1 metric;

  public final ConfigBase owner;

  public boolean enabled;

  public PreferenceItem(ConfigBase owner, ConfigKey setting, com.google.android.gms.internal.measurement.f1 metric) {
    // setting must not be null here, since its name() becomes the key.
    this(owner, setting.name(), setting, metric);
  }

  public PreferenceItem(ConfigBase owner, String key, ConfigKey setting,
      com.google.android.gms.internal.measurement.f1 metric) {
    this.metric = metric;
    this.owner = owner;
    this.key = key;
    this.setting = setting;
    // Items start enabled.
    this.enabled = true;
  }

  public final void apply() {
    // Queues this item with the owner's savers.
    owner.savers.add(this);
  }

  /**
   * Returns the first line of the setting's label, or the key if there is no setting.
   */
  public final String getTitle() {
    if (setting == null) {
      return key;
    }
    String raw = setting.getLabel();
    // Only a newline after the first character cuts the label. "Title\nHelp" gives "Title", a
    // label starting with '\n' is returned whole, and a null label gives null.
    int end = (raw == null) ? -1 : raw.indexOf('\n');
    String title = (end > 0) ? raw.substring(0, end) : raw;
    return title;
  }

  public abstract com.google.android.gms.internal.measurement.f1 getValueType();

  public String getMetricName() {
    return metric.e();
  }

  public abstract void parseFrom(String json) throws MessageException;

  public abstract void loadFrom(SharedPreferences prefs);

  public abstract void saveTo(SharedPreferences.Editor ed);
}
