package de.lanremex;

import android.content.SharedPreferences;

import unnamed.ServerControlParamBase;

/**
 * Ein Konfigurationspunkt, der auf einem Double Setting basiert.
 *
 */
public final class DoubleSetting extends PreferenceItem
{

    // --------------------------- Variables

    public final AbstractSetting setting2;
    public final double minValue;
    public final double maxValue;
    public final double initialValue;

    // --------------------------- Constructor

    /**
     * Erzeugt ein Optionsfeld für Double-Werte. Quelle ist ein AbstractSetting.
     */
    public DoubleSetting(final AbstractSetting value,
                         final ServerControlParamBase ssop) {
        //noinspection ConstantConditions
        super(ssop, "INTERNAL_IOE", null, value);
        setting2 = value;

        // No limits here, so every finite value passes the range check.
        minValue = -Double.MAX_VALUE;
        maxValue = Double.MAX_VALUE;
        initialValue = value.getValue();
    }

    /**
     * Erzeugt ein Optionsfeld für Double-Werte. Quelle ist ein AbstractSetting.
     */
    public DoubleSetting(final AbstractSetting value,
                         final ConfigKey key,
                         final ConfigBase cfgOp,
                         final double minValue,
                         final double maxValue)
    {
        super(cfgOp, key, value);
        setting2 = value;

        this.minValue = minValue;
        this.maxValue = maxValue;
        initialValue = value.getValue();
    }

    // --------------------------- Created methods

    @Override
    public com.google.android.gms.internal.measurement.f1 getValueType() {
        return setting2;
    }

    // ---------

    public static void create(final ServerControlParamBase cfgOp,
                              final AbstractSetting value,
                              final ConfigKey key)
    {
        final DoubleSetting option = new DoubleSetting(value, key, cfgOp, -Double.MAX_VALUE, Double.MAX_VALUE);
        option.apply();
    }

    @Override
    public void saveTo( final SharedPreferences.Editor prefs ) {
        final double value = setting2.getValue();
        // The value is stored as a float, so extra double precision is lost: 0.1 reads back as
        // 0.10000000149011612.
        final float v2 = (float) value;
        prefs.putFloat( key, v2 );
    }

    @Override
    public void loadFrom( final SharedPreferences prefs ) {
        final double defValue = initialValue;
        final AbstractSetting target = setting2;
        try {
            // Any failure while reading, such as a value stored under another type, falls back to
            // the value captured at construction.
            final float v2 = prefs.getFloat( key, (float) defValue );
            target.setValue( v2 );
        } catch( final Throwable t ) {
            target.setValue( defValue );
        }
    }

    @Override
    public void parseFrom( final String value ) throws MessageException {
        final AbstractSetting target = setting2;
        final double orig = target.getValue();
        try {
            target.f( value );
            final double v2 = target.getValue();
            // The range is checked only when parsing changed the value, so re-entering the current
            // value passes even if it lies outside the limits.
            if (v2 != orig) {
                final double min = minValue;
                final double max = maxValue;
                if ((v2 < min) || (v2 > max)) {
                    throw new MessageException(ConfigStringKey.CNF_NUM_LIM, null, new Object[]{ v2, getTitle(), min, max });
                }
            }
        } catch( final MessageException e ) {
            // On ConfigException the value from before parsing is put back before rethrowing.
            target.setValue( orig );
            throw e;
        }
    }

}
