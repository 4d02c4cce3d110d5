package de.lanremex;

import de.valrolin.data.impl.SampleBase2;

/**
 * Privilegien einer App.
 */
public final class PermissionsData extends SampleBase2 {

    /** DEFAULT, aus den Standardwerten erzeugt. */
    public static final PermissionsData DEFAULT;

    static {
        PermissionsData tmp = null;
        try {
            tmp = new PermissionsData( Constants.defaultValue );
        } catch( final DataAccessException ex ) {
        }
        // DEFAULT stays null if reading the default values fails, so callers must allow for null.
        DEFAULT = tmp;
    }

    // --------------------------- Variables

    public final boolean phone;
    public final boolean location;
    public final boolean contacts;
    public final boolean usageStats;
    public final PermissionState backgroundLocation;

    // --------------------------- Constructor

    /**
     * Liest `PermissionsData` aus einem `RecordReader`.
     */
    public PermissionsData(final RecordReader inp) throws DataAccessException {
        super( inp, 2 );
        phone = inp.readBool( Permission.PHONE );
        location = inp.readBool( Permission.LOCATION );
        contacts = inp.readBool( Permission.CONTACTS );
        usageStats = inp.readBool( Permission.USAGE_STATS );
        // The read order must match writeTo. Background location is read only for records from SDK
        // level 26 or later; older records get UNKNOWN.
        backgroundLocation = ( inp.getVersion() >= 26 ) ? (PermissionState) inp.readEnum( Permission.BACKGROUND_LOCATION, PermissionState.class ) : PermissionState.UNKNOWN;
    }


    public PermissionsData(final boolean phone,
                           final boolean location,
                           final boolean usageStats,
                           final PermissionState backgroundLocation) {
        super( null, 2 );
        this.phone = phone;
        this.location = location;
        // This constructor always sets contacts to false.
        this.contacts = false;
        this.usageStats = usageStats;
        this.backgroundLocation = backgroundLocation;
    }

    // --------------------------- Created methods

    @Override
    public final void writeTo( final ValueWriter out ) throws DataAccessException {
        out.writeBoolean( Permission.PHONE, phone );
        out.writeBoolean( Permission.LOCATION, location );
        out.writeBoolean( Permission.CONTACTS, contacts );
        out.writeBoolean( Permission.USAGE_STATS, usageStats );
        out.writeEnum( Permission.BACKGROUND_LOCATION, backgroundLocation );
    }

    // --------------------------- SampleBase2

    @Override
    public final String getName() { return "perm" ; }

    @Override
    public final NetRecord readFrom( final BinaryDataStream inp ) throws DataAccessException { return new PermissionsData( inp ); }
}
