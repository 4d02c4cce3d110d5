package de.lanremex;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;
import java.util.RandomAccess;

/** An array of objects which is constant after creation. It may be shared without any need for locking
 * the array before commencing read operations.
 */
public class ObjectArray implements Serializable, RandomAccess, Iterable {
    /** An array with object references, null if empty. Never modified after creation. */
    public final Object[] items;

    /** Creates a new instance with the given data.*/
    public ObjectArray(final Object... items) {
        super();
        // Cloning means later changes to the caller's array cannot reach this instance. Null or
        // empty input is stored as null.
        this.items=(items==null||items.length==0)?null:(items.clone());
    }

    public ObjectArray(final ObjectArrayList fixed) {
        super();
        // An empty list is stored as null, the same as the varargs constructor does.
        this.items=fixed.isEmpty()?null:fixed.copy().elements;
    }

    /** Returns the total number of items this instance covers.*/
    public final int size() {
        return (items==null?0:items.length);
    }

    /** Returns true if and only if the given object is an ObjectArray or ObjectArrayList which is equal to this one.
     * In this case, the contents of the array are compared. */
    @Override public final boolean equals(final Object that) {
        if (that instanceof ObjectArrayList) {
            final ObjectArrayList list=(ObjectArrayList)that;
            if (list==null || size()!=list.size) return false;
            return new ObjectArrayList(items).contentEquals(list);
        } else if (that instanceof ObjectArray) {
            final ObjectArray desc=(ObjectArray)that;
            return (this==that || (that!=null && Arrays.equals(items,desc.items)));
        } else return false;
    }

    /** Returns a constant hash value. */
    @Override public final int hashCode() {
        // Arrays and lists that compare equal must have equal hashes, so the value is fixed. As a
        // result, all instances share one hash bucket.
        return 0;
    }

    /** Returns the last item of the array, or null if empty. */
    public final Object last() {
        if (items==null) return null;
        // items is never empty when non-null, so the index is at least 0.
        return items[size()-1];
    }

    /** Wraps up all objects into an array. */
    public static void wrapAll(final Object... items) {
        new ObjectArray(items);
    }

    @Override
    public final Iterator iterator() {
        return java.util.Arrays.asList(items == null ? new Object[0] : items).iterator();
    }
}
