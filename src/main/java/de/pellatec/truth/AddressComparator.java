/*
 * A comparator that sorts addresses of the preferred family ahead of all others.
 */
package de.pellatec.truth;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.util.Comparator;

/**
 * Orders addresses so that IPv6 (kind 0) or IPv4 (other kinds) addresses come first.
 */
public final class AddressComparator implements Comparator {
    public final int kind;

    public AddressComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (this.kind) {
            case 0:
                // The arguments are swapped so that true sorts first: an IPv6 first with an IPv4
                // second gives compare(false, true) = -1. Two addresses of the same family compare
                // as 0.
                return Boolean.compare(second instanceof Inet6Address, first instanceof Inet6Address);
            default:
                return Boolean.compare(second instanceof Inet4Address, first instanceof Inet4Address);
        }
    }
}
