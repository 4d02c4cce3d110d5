/*
 * Maps each IpVersion ordinal to a switch case number: V4 to 1, V6 to 2, any other constant to 0.
 */
package sdk.network;

import sdk.network.data.remote.doh.IpVersion;

public abstract class IpVersionSwitchMap {
    public static final int[] $SwitchMap$sdk$network$data$remote$doh$IpVersion;

    static {
        // Each entry is set in its own try, so a constant missing at run time skips only that
        // entry and leaves 0 there.
        int[] map = new int[IpVersion.values().length];
        try {
            map[IpVersion.V4.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            map[IpVersion.V6.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$sdk$network$data$remote$doh$IpVersion = map;
    }
}
