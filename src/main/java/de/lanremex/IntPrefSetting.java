package de.lanremex;

import android.content.SharedPreferences;

import unnamed.ServerControlParam;
import unnamed.ServerControlParamBase;

/**
 * Implementation of preference storage.
 */
public final class IntPrefSetting extends PreferenceItem {

  /** Preferences definition. */
  public final SelectionField pref;

  /** Current value. */
  public int value;

  /**
   * Constructs a preferences storage class.
   *
   * @param pref Preferences definition.
   * @param container Setting data source
   * @param key Preference setting key
   */
  public IntPrefSetting(
      final SelectionField pref,
      final ServerControlParamBase container,
      final ServerControlParam key) {
    // The enum constant's name() is passed to the base class as the string key.
    super(container, key.name(), key, pref);
    this.pref = pref;
  }

  /**
   * Stores a specified preference value.
   *
   * @param pref Preference item
   * @param parent Setting data source
   * @param key Storage key
   */
  public static void saveValue(
      final SelectionField pref,
      final ServerControlParamBase parent,
      final ServerControlParam key) {
    final IntPrefSetting item = new IntPrefSetting(pref, parent, key);

    // item.pref is the same object as pref, so its index is set to its own current value. value
    // then mirrors that index before apply().
    item.pref.setSelectedIndex(pref.selectedIndex);
    item.value = pref.selectedIndex;
    item.apply();
  }

  @Override
  public void saveTo(final SharedPreferences.Editor editor) {
    // This stores the field's selected index, not this.value.
    editor.putInt(this.key, this.pref.selectedIndex);
  }

  @Override
  public void loadFrom(final SharedPreferences preferences) {
    final SelectionField pref = this.pref;

    try {
      // this.value is only the fallback for an absent key. Any failure, including a stored value
      // that is not an int, resets the selection to index 0.
      pref.setSelectedIndex(preferences.getInt(this.key, this.value));
    } catch (final Throwable e) {
      pref.setSelectedIndex(0);
    }
  }

  @Override
  public com.google.android.gms.internal.measurement.f1 getValueType() {
    return this.pref;
  }

  @Override
  public String getMetricName() {
    return this.pref.e();
  }

  @Override
  public void parseFrom(final String value) {
    this.pref.f(value);
  }
}
