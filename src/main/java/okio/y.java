/*
 * Presents array a as a RandomAccess list of o through kotlin.collections.f: c reports a's length
 * as the size and get reads a directly. contains, indexOf and lastIndexOf answer false or -1 for
 * any element that is not an o, before the superclass searches.
 */
package okio;

import java.util.RandomAccess;

public final class y extends kotlin.collections.f implements RandomAccess {
    public static final x Companion = new x();
    public final o[] a;
    public final int[] b;

    public y(o[] a, int[] b) {
        super(0);
        this.a = a;
        this.b = b;
    }

    @Override // kotlin.collections.f
    public final int c() {
        return this.a.length;
    }

    @Override
    public final boolean contains(Object element) {
        if (!(element instanceof o)) {
            return false;
        }
        return super.contains((o) element);
    }

    @Override // kotlin.collections.f, java.util.List
    public final Object get(int index) {
        // An index outside 0 to a.length - 1 throws ArrayIndexOutOfBoundsException.
        return this.a[index];
    }

    @Override
    public final int indexOf(Object element) {
        if (!(element instanceof o)) {
            return -1;
        }
        return super.indexOf((o) element);
    }

    @Override
    public final int lastIndexOf(Object element) {
        if (!(element instanceof o)) {
            return -1;
        }
        return super.lastIndexOf((o) element);
    }
}
