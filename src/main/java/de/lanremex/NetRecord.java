/*
 * Base for serializable network records. Subclasses supply the name, emptiness, entries and binary
 * write and read. toString renders the whole record through FieldWriter.
 */
package de.lanremex;

import java.util.List;

import de.valrolin.data.impl.GsmCell;

public abstract class NetRecord  implements Constants {

    /**
     * The reader argument is not used here; subclasses read their own fields.
     */
    public NetRecord(RecordReader reader) {
    }

    public abstract boolean isEmpty();

    public abstract String getName();

    /**
     * True only for GsmCell instances.
     */
    public boolean isUnitType() {
        boolean isUnit = false;
        if (this instanceof GsmCell) {
            isUnit = true;
        }
        return isUnit;
    }

    /**
     * Defaults to the name; TrafficRecord, for one, returns a short tag instead.
     */
    public String getTag() {
        return getName();
    }

    public String getDetail() {
        return null;
    }

    @Override
    public final String toString() {
        FieldWriter s = new FieldWriter();
        s.appendTree(this);
        return ((StringBuilder) s.target).toString();
    }

    public abstract void writeTo(ValueWriter valueWriter) throws DataAccessException;

    public abstract NetRecord readFrom(BinaryDataStream valueReader) throws DataAccessException;

    public abstract List getEntries();
}
