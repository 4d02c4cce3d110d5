package de.lanremex;

import de.valrolin.data.impl.SampleBase2;

/** A special sample indicating that the system is disabled. */
public final class DisabledState extends SampleBase2 {

    /**
     * A single shared instance that is created when the class loads.
     */
    public static final DisabledState INSTANCE=new DisabledState(Constants.defaultValue,2);

    public DisabledState(final RecordReader reader,final int memberCount) {
        super(reader,memberCount);
    }

    /** Returns the ASCII name identifying the type of this object. */
    @Override
    public final String getName() {
        return "sys_disabled";
    }

    /** Returns true since this object is a unit type. */
    @Override
    public final boolean isUnitType() {
        return true;
    }

    /** This type has no decoding instance. */
    @Override
    public final NetRecord readFrom(final BinaryDataStream stream) {
        // Returning null means no record is ever decoded as this type.
        return null;
    }

    /** Writes empty values for prefix, device id and time to the given target. */
    @Override
    public final void writeTo(final ValueWriter result) throws DataAccessException {
        // Null strings and time 0 stand for "no value" in all three fields.
        result.writeString(PacketField.PREFIX, null);
        result.writeString(PacketField.DID, null);
        result.writeTimestamp(PacketField.TIME, 0L);
    }
}
