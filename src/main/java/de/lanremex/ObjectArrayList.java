package de.lanremex;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Iterator;
import java.util.RandomAccess;

/**
 * The backing array is created with elementType, so storing an element of another type throws
 * ArrayStoreException. Only the first size slots are in use.
 */
public class ObjectArrayList implements Serializable, RandomAccess, Iterable {

    public final Class elementType;
    public Object[] elements;
    public int size;

    // Constructors

    public ObjectArrayList(final Class tp) {
        super();
        elementType = (tp != null) ? tp : Object.class;
    }

    public ObjectArrayList() {
        // String elements, with room for 20 before the first growth.
        this(String.class);
        ensureCapacity(20);
    }

    public ObjectArrayList(final Object... items) {
        super();
        elementType = items.getClass().getComponentType();
        // Keeps the given array itself, not a copy, and sets size to its length, so the first add
        // doubles it.
        elements = items;
        size = items.length;
    }

    public final void removeAt(final int index) {
        final Object[] elements = this.elements;
        // Shifts the tail one slot left and nulls the freed last slot; index must be below size.
        System.arraycopy(elements, index + 1, elements, index, size - index - 1);
        elements[--size] = null;
    }

    // Methods

    public final void add(Object item) {
        Object[] items = elements;
        int capacity = size;
        if (capacity >= ((items == null) ? 0 : items.length)) {
            // A missing or empty array gets 10 slots, otherwise the length doubles: 10, then 20,
            // then 40.
            ensureCapacity((((items == null) ? 0 : items.length) == 0) ? 10 : (((items != null) ? items.length : 0) * 2));
        }
        elements[size++] = item;
    }

    public final void clear(final boolean trim) {
        if (elements == null) {
            return;
        }
        // Nulls every slot so dropped elements can be collected. With trim the array is released
        // too, and the next add starts again at 10.
        Arrays.fill(elements, null);
        if (trim) {
            elements = null;
        }
        size = 0;
    }

    public final void ensureCapacity(int capacityDesired) {
        Object[] items = elements;
        int capacity = (items == null) ? 0 : items.length;
        if (capacityDesired <= capacity) {
            return;
        }
        Object[] tmp = (Object[]) Array.newInstance(elementType, capacityDesired);
        if (size > 0) {
            // Copies only the size slots in use.
            System.arraycopy(elements, 0, tmp, 0, size);
        }
        elements = tmp;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof ObjectArrayList) {
            return contentEquals((ObjectArrayList) obj);
        } else if (obj instanceof ObjectArray) {
            final ObjectArray other = (ObjectArray) obj;
            if (other != null) {
                if (other.size() == size) {
                    // Compares against the other container's items, but only once the sizes match.
                    final ObjectArrayList tmp = new ObjectArrayList(other.items);
                    if (tmp.contentEquals(this))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Compares element by element with equals, and null matches null. elementType and capacity are
     * ignored.
     */
    public final boolean contentEquals(ObjectArrayList other) {
        if (this == other)
            return true;
        if (other == null)
            return false;
        if (other.size != size)
            return false;
        if (size == 0)
            return true;
        Object[] listA = this.elements;
        Object[] listB = other.elements;
        for (int i = 0; i < size; i++) {
            Object a = listA[i];
            Object b = listB[i];
            if (a == null) {
                if (b == null)
                    continue;
            } else if (a.equals(b))
                continue;
            return false;
        }
        return true;
    }

    public ObjectArrayList copy() {
        ObjectArrayList tmp = new ObjectArrayList(elementType);
        if (!isEmpty()) {
            // The copy's capacity equals size, and it keeps the same element type.
            tmp.ensureCapacity(size);
            tmp.size = size;
            System.arraycopy(elements, 0, tmp.elements, 0, size);
        }
        return tmp;
    }

    public final int indexOf(final Object obj) {
        int capacity = size;
        int i = 0;
        if (obj == null) {
            for (; i < capacity; i++) {
                if (elements[i] == null)
                    return i;
            }
        } else {
            for (; i < capacity; i++) {
                if (obj.equals(elements[i]))
                    return i;
            }
        }
        return -1;
    }

    @Override
    public final Iterator iterator() {
        return (elements == null) ? java.util.Collections.emptyList().iterator() : java.util.Arrays.asList(elements).subList(0, size).iterator();
    }

    public final boolean isEmpty() {
        return !(size != 0);
    }

    public ObjectArrayList trimToSize() {
        Object[] items = elements;
        if ((items != null) && (items.length != size)) {
            // A non-null array on an empty list shrinks to a zero-length array.
            Object[] tmp = (Object[]) Array.newInstance(elementType, size);
            System.arraycopy(elements, 0, tmp, 0, size);
            elements = tmp;
        }
        return this;
    }

    @Override
    public final int hashCode() {
        // A constant hash gives equal lists equal hash codes.
        int hash = 0;
        return hash;
    }
}
