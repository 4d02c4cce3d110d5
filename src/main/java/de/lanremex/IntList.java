/*
 * Growable int array in which data holds the values and size counts how many of them are in use.
 * Callers must call ensureCapacity before writing past data.length. equals and toString consider
 * only the first size elements.
 */
package de.lanremex;

import java.io.Serializable;

public final class IntList implements Serializable {

    public transient int[] data;
    public transient int size;

    public final void ensureCapacity(int newCapacity) {
        int currentSize = this.data == null ? 0 : this.data.length;
        // Grows only when asked for more than the current length or for a negative value. For
        // example, length 20 with a request of -1 gives 20 + min(10000000, 20) = 40, and an empty
        // list gives 10.
        if (newCapacity < 0 || newCapacity > currentSize) {
            // A negative capacity requests growth by the current length (capped)
            if (newCapacity < 0) {
                if (currentSize == 0) {
                    newCapacity = 10;
                } else {
                    newCapacity = Math.min(10000000, currentSize) + currentSize;
                }
            }

            // Only the first size elements are copied; the new slots start at zero.
            int[] newData = new int[newCapacity];
            if (this.size > 0) {
                System.arraycopy(this.data, 0, newData, 0, this.size);
            }

            this.data = newData;
        }
    }

    @Override
    public final boolean equals(Object other) {
        if(!(other instanceof IntList)) {
            return false;
        }
        IntList otherList = (IntList) other;
        if(otherList == null || otherList.size != this.size) {
            return false;
        }

        if(this.size != 0) {
            // Equal sizes over a shared backing array already mean equal contents.
            if (this.data == otherList.data) {
                return true;
            }

            // Compares from the last element backwards. Two empty lists are equal whatever their
            // arrays hold.
            for(int index = this.size - 1; index >= 0; --index) {
                if (this.data[index] != otherList.data[index]) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // Every list hashes to 0, which still gives equal lists equal hashes.
        return 0;
    }

    @Override
    public final String toString() {
        // Output looks like (1,2,3); an empty list gives ().
        StringBuilder string = new StringBuilder(1000);
        string.append('(');

        for(int i = 0; i < this.size; ++i) {
            if (i > 0) {
                string.append(',');
            }

            string.append(this.data[i]);
        }

        return string.append(')').toString();
    }
}
