package de.lanremex;

/**
 * RecordField implements this; its constants without a given size return 0.
 */
public interface Sized {

    /**
     * @return the size
     */
    int size();
}
