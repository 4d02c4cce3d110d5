package de.lanremex;

import java.util.Arrays;
import java.util.HashSet;

/**
 * MCC/MNC data transformation.
 */
public abstract class MobileCodes {

  /** MCC or MCC/MNC codes whose MNC gets an additional leading zero. */
  public static final HashSet<String> knownOperators =
      new HashSet<>(
  Arrays.asList(
      "365",
      "722",
      "342",
      "35000",
      "346",
      "732",
      "366",
      "750",
      "352",
      "310",
      "708",
      "40445",
      "40534",
      "338",
      "33450",
      "33410",
      "33420",
      "33430",
      "33440",
      "71420",
      "376",
      "310",
      "311",
      "312",
      "316"
  ));

  /**
   * Extracts the MCC from an operator code.
   *
   * @param mnc The operator code
   * @return The first three digits or {@code null}
   */
  public static String extractMcc(final String mnc) {
    // Only 5 or 6 characters are accepted, meaning a 3-digit MCC plus 2 or 3 MNC digits. "26201"
    // gives "262".
    return mnc != null && mnc.length() >= 5 && mnc.length() <= 6 ? mnc.substring(0, 3) : null;
  }

  /**
   * Extracts the MNC from an operator code.
   *
   * @param mnc The operator code
   * @return The digits after the MCC or {@code null}
   */
  public static String extractMnc(final String mnc) {
    // "310260" gives "260"; null and other lengths give null.
    return mnc != null && mnc.length() >= 5 && mnc.length() <= 6 ? mnc.substring(3) : null;
  }

  /**
   * Formats a cell code with valid values other than 0.
   *
   * @param code The provided code value
   * @return The generated string representation or {@code null}
   */
  public static String formatNonZero(final int code) {
    // Both Integer.MAX_VALUE and 0 count as unavailable.
    return code != Integer.MAX_VALUE && code != 0 ? Integer.toString(code) : null;
  }

  /**
   * Formats an MNC with leading zeros.
   *
   * @param mcc The MCC value
   * @param mnc The MNC value
   * @return The generated string representation or {@code null}
   */
  public static String formatShortWithPrefix(final String mcc, final short mnc) {
    // Short.MIN_VALUE marks a missing MNC here, as Integer.MAX_VALUE does in formatWithPrefix.
    if (mcc != null && mnc != Short.MIN_VALUE) {
      if (mnc < 100) {
        // Below 100 the MNC is padded to two digits, so 5 becomes "05". A listed MCC or MCC+MNC
        // adds one more zero: MCC "310" with 5 gives "005".
        final String parsed = mnc < 10 ? "0" + mnc : Short.toString(mnc);

        // The pair key uses the unpadded MNC, so "404" with 45 matches "40445".
        return MobileCodes.knownOperators.contains(mcc)
            || MobileCodes.knownOperators.contains(mcc + (int) mnc)
                ? "0" + parsed
                : parsed;
      }

      // MNCs of 100 or more are returned unpadded.
      return Short.toString(mnc);
    }

    return null;
  }

  /**
   * Formats an MNC with leading zeros.
   *
   * @param mnc The MNC value
   * @param mcc The MCC value
   * @return The generated string representation or {@code null}
   */
  public static String formatWithPrefix(final int mnc, final String mcc) {
    // The rules match formatShortWithPrefix, with Integer.MAX_VALUE as the missing marker. Note
    // that mnc comes first here.
    if (mcc != null && mnc != Integer.MAX_VALUE) {
      if (mnc < 100) {
        final String parsed = mnc < 10 ? "0" + mnc : Integer.toString(mnc);

        return MobileCodes.knownOperators.contains(mcc)
            || MobileCodes.knownOperators.contains(mcc + mnc)
                ? "0" + parsed
                : parsed;
      }

      return Integer.toString(mnc);
    }

    return null;
  }
}
