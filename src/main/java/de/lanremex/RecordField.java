package de.lanremex;

/**
 * Fields with a reserved size; fields without a given size report 0.
 */
public enum RecordField implements Sized {
    /**
     * Only HEADER, ID and DATA reserve space; the others report 0.
     */
    HEADER(8),
    VERSION,
    HAS_ACNT,
    ID(20),
    DATA(100),
    EVENTS;

    public final int sizeBytes;

    private RecordField() {
        sizeBytes = 0;
    }

    RecordField(int size) {
        this.sizeBytes = size;
    }

    @Override
    public final int size() {
        return sizeBytes;
    }

}
