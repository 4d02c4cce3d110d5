package de.ixdavo.sys;

import de.lanremex.FileUtils;
import de.lanremex.NetworkUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * One call. For a ringing call startTime is the ring time. For a call that starts off hook,
 * endTime is the hook time. lastSeen is when it went idle.
 */
public final class CallRecord implements Serializable {
    public final String number;
    public final boolean similar;
    public long startTime;
    public long endTime;
    public long lastSeen;
    public boolean multiple;

    public CallRecord(CallRecord oldData, boolean offHook, String number, long time) {
        this.number = number;
        // similar stays false without a previous record or when either number is blank. Identical
        // raw numbers keep it true.
        if (oldData != null && !FileUtils.isBlank(number) && !FileUtils.isBlank(oldData.number)) {
            String oldNumber = oldData.number;
            boolean similar = true;
            Pattern pattern = NetworkUtil.stripPattern;
            if (FileUtils.isNullOrEmpty(number)
                    || FileUtils.isNullOrEmpty(oldData.number)) {
                similar = false;
            } else if (!number.equals(oldData.number)) {
                Pattern p = NetworkUtil.stripPattern;
                String nn = p.matcher(number).replaceAll("");
                // Both numbers are compared after the stripPattern matches are removed. If they
                // are then equal, similar stays true.
                oldNumber = p.matcher(oldNumber).replaceAll("");
                if (!nn.equals(oldNumber)) {
                    String shorterString;
                    String longerString;
                    if (nn.length() < oldNumber.length()) {
                        shorterString = nn;
                        longerString = oldNumber;
                    } else {
                        shorterString = oldNumber;
                        longerString = nn;
                    }

                    // Normalized edit distance between the stripped numbers
                    char[] shortStr = shorterString.toCharArray();
                    char[] longStr = longerString.toCharArray();
                    int shortStrLength = shortStr.length;
                    double editDistance;
                    if (shortStr.length == 0) {
                        if (longStr.length == 0) {
                            editDistance = 0.0D;
                        } else {
                            editDistance = 1.0D;
                        }
                    } else {
                        double[] a = new double[shortStrLength + 1];
                        double[] b = new double[shortStrLength + 1];

                        // Row 0 holds the cost of deleting i characters.
                        for(int i = 0; i < a.length; a[i] = i++) {
                        }

                        for(int j = 1; j <= longStr.length; ++j) {
                            b[0] = j;

                            for(int i = 1; i <= shortStr.length; ++i) {
                                double candidate1 = a[i - 1] + (longStr[j - 1] == shortStr[i - 1] ? 0.0D : 1.0D);
                                double candidate2 = a[i] + 1.0D;
                                double candidate3 = b[i - 1] + 1.0D;
                                double minCandidate = Math.min(candidate1, Math.min(candidate2, candidate3));
                                b[i] = minCandidate;
                            }

                            // Swap the rows. After the loop, a holds the final row.
                            double[] tmp = a;
                            a = b;
                            b = tmp;
                        }

                        // Levenshtein distance divided by the longer length. For example,
                        // "0301234567" against "301234567" gives 1 / 10 = 0.1.
                        editDistance = a[shortStr.length] / (double)longStr.length;
                    }

                    // Both conditions are needed: a distance of at most 0.25, and equal trailing n
                    // - 4 characters. In the example, n = 9, so the last 5 characters "34567"
                    // match and the numbers count as similar.
                    if (!(editDistance > 0.25D)) {
                        int n = Math.min(nn.length(), oldNumber.length());
                        // Numbers of 6 or fewer characters are never similar unless they are
                        // equal.
                        if (n > 6) {
                            similar = nn.substring(nn.length() - (n - 4)).equals(oldNumber.substring(oldNumber.length() - (n - 4)));
                        } else {
                            similar = false;
                        }
                    } else {
                        similar = false;
                    }
                }
            }

            this.similar = similar;
        } else {
            this.similar = false;
        }

        // Off hook without a ring records the hook time in endTime. Ringing records startTime.
        if (offHook) {
            this.endTime = time;
        } else {
            this.startTime = time;
        }

    }

    @Override
    public final String toString() {
        long t = this.startTime;
        // Falls back to endTime for records created off hook.
        if (t == 0) {
            t = this.endTime;
        }

        long time = t;
        return "Data [" + (new SimpleDateFormat("HH:mm:ss", Locale.ROOT)).format(time) + "," + this.number + "]";
    }
}
