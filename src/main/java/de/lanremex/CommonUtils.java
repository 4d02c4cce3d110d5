package de.lanremex;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * The SDK's helpers that Java code calls as CommonUtils (moved here from CommonUtils.kt, whose
 * remaining functions are library code the minifier merged in).
 */
public final class CommonUtils {
    private CommonUtils() {
    }

    /**
     * Null or empty input gives null, and any hashing failure gives ""; otherwise the result is 128
     * uppercase hex characters, two for each of the 64 digest bytes.
     */
    public static String sha512Hex(String input) {
        if (input == null || input.isEmpty()) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-512");
            digest.update(input.getBytes(Charset.forName("UTF-8")));
            byte[] hash = digest.digest();
            if (hash == null) {
                return "";
            }
            StringBuilder builder = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // The masks keep each index in 0..15; byte 0xA7 (-89) appends 'A' then '7'.
                builder.append("0123456789ABCDEF".charAt(b >> 4 & 0xf));
                builder.append("0123456789ABCDEF".charAt(b & 0xf));
            }
            return builder.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Null sorts before any non-null value, and two nulls compare equal, so compareNullable(null, 5)
     * is -1.
     */
    public static <T extends Comparable<T>> int compareNullable(T a, T b) {
        if (a == b) return 0;
        if (a == null) return -1;
        if (b == null) return 1;
        return a.compareTo(b);
    }
}
