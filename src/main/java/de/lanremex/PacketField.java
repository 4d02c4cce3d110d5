package de.lanremex;

/** Fields of a data record with their sizes in bytes.
 */
public enum PacketField implements Sized {
    PREFIX(5),
    DID(128),
    /**
     * TIME uses the no-argument constructor, so its byte size is 0.
     */
    TIME;

    public final int byteSize;

    static {
        ObjectArray.wrapAll((Object[])values());
    }

    PacketField(final int byteSize) {
        this.byteSize=byteSize;
    }

    PacketField() {
        this.byteSize=0;
    }

    @Override
    public final int size() {
        return byteSize;
    }
}
