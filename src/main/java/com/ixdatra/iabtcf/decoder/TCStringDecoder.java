/*
 * Decodes a dot-separated consent string. Each segment is URL-safe Base64 decoded into a bit
 * reader, and the 6-bit version field of the first segment picks the version-1 or version-2
 * decoder. The remaining segments go only to the version-2 decoder. Unless the LAZY option is
 * given, hashCode is called once on the version-2 result before it is returned.
 */
package com.ixdatra.iabtcf.decoder;

import android.util.Base64;

import com.ixdatra.iabtcf.exceptions.UnsupportedVersionException;
import com.ixdatra.iabtcf.utils.BitReader;
import com.ixdatra.iabtcf.utils.FieldDefs;

import java.util.EnumSet;
import java.util.Set;

/**
 * Facade class implementing the TC String Decoding by routing to proper decoder based on version.
 */
class TCStringDecoder {

    public TCStringDecoder() {
    }

    public static TCString decode(String tcString, DecoderOption... decoderOptions) {
        // Options go into an EnumSet, so passing the same option twice has the same effect as
        // passing it once.
        Set<DecoderOption> options = EnumSet.noneOf(DecoderOption.class);
        for (DecoderOption option : decoderOptions) {
            options.add(option);
        }
        // The dot is escaped because split takes a regex; "A.B" gives ["A","B"], and a string with
        // no dot gives a single element.
        String[] splitString = tcString.split("\\.");
        BitReader mainCoreSegment = vectorFromString(splitString[0]);
        int version = mainCoreSegment.readBits6(FieldDefs.CORE_VERSION);
        switch (version) {
            case 1:
                return TCStringV1.fromBitVector(mainCoreSegment);
            case 2:
                TCStringV2 v2;
                if (splitString.length > 1) {
                    // One reader per extra segment, so three segments give two additional readers.
                    BitReader[] additional = new BitReader[splitString.length - 1];
                    for (int i = 1; i < splitString.length; i++) {
                        additional[i - 1] = vectorFromString(splitString[i]);
                    }
                    v2 = TCStringV2.fromBitVector(mainCoreSegment, additional);
                } else {
                    v2 = TCStringV2.fromBitVector(mainCoreSegment);
                }
                if (!options.contains(DecoderOption.LAZY)) {
                    v2.hashCode();
                }
                return v2;
            default:
                // Any other version, such as 0 or 3, is rejected rather than decoded.
                throw new UnsupportedVersionException("Version " + version + "is unsupported yet");
        }
    }

    public static BitReader vectorFromString(String segment) {
        // URL_SAFE decodes the '-' and '_' alphabet in place of '+' and '/'.
        byte[] bytes = Base64.decode(segment, Base64.URL_SAFE);
        return new BitReader(bytes);
    }

}
