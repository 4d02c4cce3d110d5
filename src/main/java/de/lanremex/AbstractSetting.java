/*
 * Base for settings whose value is read and written as a double.
 */
package de.lanremex;

public abstract class AbstractSetting extends com.google.android.gms.internal.measurement.f1 {
    public abstract double getValue();

    public abstract void setValue(double d);
}
