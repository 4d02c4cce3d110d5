package de.lanremex;

import java.util.Locale;

/**
 * Ein BooleanFlag als Objekt
 *
 */
public final class BooleanFlag extends com.google.android.gms.internal.measurement.f1
{

    // --------------------------- Variables

    public boolean value;

    // --------------------------- Constructor

    public BooleanFlag(final boolean on) {
        super();
        value = on;
    }

    public BooleanFlag() {
    }

    // --------------------------- Created methods

    @Override
    public String toString() {
        return Boolean.toString(value);
    }

    @Override
    public void d( final String str ) throws MessageException {
        final String lstr = str.toLowerCase( Locale.getDefault() );
        if ("true".equals( lstr )) {
            value = true;
        } else if ("false".equals( lstr )) {
            value = false;
        } else {
            throw new MessageException(ParseType.PARSE_BOOL, null, new Object[]{ lstr } );
        }
    }

}
