package com.google.android.datatransport.runtime.scheduling;

import de.lanremex.BooleanFlag;
import de.lanremex.CoverageBoostSetting;
import de.lanremex.DoubleSetting;
import de.lanremex.IntegerProperty;
import de.lanremex.PrefBooleanSetting;

import unnamed.ControlSettings;

/**
 * netcheck's coverage-boost settings (CoverageBoostSetting), bound in the controller's settings
 * store: a on/off, b the LTE level limit (dBm), c the battery limit (%), d the minutes a boost
 * lasts, e the minutes it blocks the next one. The minifier merged this holder with others of
 * five fields (BackgroundTask's tile-load job reads them as other types).
 */
public final class b {
    public final Object a;
    public final Object b;
    public final Object c;
    public final Object d;
    public final Object e;

    public b(ControlSettings settings) {
        BooleanFlag enabled = new BooleanFlag(false);
        IntegerProperty limitLte = new IntegerProperty(-110);
        IntegerProperty limitBattery = new IntegerProperty(30);
        IntegerProperty activeMinutes = new IntegerProperty(60);
        IntegerProperty blockedMinutes = new IntegerProperty(240);
        new PrefBooleanSetting(enabled, CoverageBoostSetting.ENABLED, settings.store).apply();
        DoubleSetting.create(settings.store, limitLte, CoverageBoostSetting.LIMIT_LTE_RSSI);
        DoubleSetting.create(settings.store, limitBattery, CoverageBoostSetting.LIMIT_BATTERY);
        DoubleSetting.create(settings.store, activeMinutes, CoverageBoostSetting.TIME_ACTIVE_MIN);
        DoubleSetting.create(settings.store, blockedMinutes, CoverageBoostSetting.TIME_BLOCKED_MIN);
        this.a = enabled;
        this.b = limitLte;
        this.c = limitBattery;
        this.d = activeMinutes;
        this.e = blockedMinutes;
    }
}
