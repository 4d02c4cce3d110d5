package de.lanremex;

/** The SDK's telephony and network reads under the name some callers use: NetworkUtil's. */
public final class CellularInfo extends NetworkUtil {
}
