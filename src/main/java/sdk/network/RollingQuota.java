/*
 * Computes how many uses remain under a monthly cap that opens up gradually over a 30-day window
 * from startMillis. Now and the window are fixed at construction, so one instance gives stable
 * answers.
 */
package sdk.network;

import java.util.concurrent.TimeUnit;

public final class RollingQuota {
    public final int maxPerMonth;
    public final long startMillis;
    public final long nowMillis;
    public final long windowMillis;

    public RollingQuota(long nowMillis, int maxPerMonth, long startMillis) {
        this.nowMillis = nowMillis;
        this.maxPerMonth = maxPerMonth;
        this.startMillis = startMillis;
        this.windowMillis = TimeUnit.DAYS.toMillis(30);
    }

    public final int remainingAfter(int usedInRange) {
        // Clamps age to 0..30 days: a start in the future counts as age 0.
        long ageMillis = kotlin.ranges.RangesKt.coerceIn(this.nowMillis - this.startMillis, 0L, this.windowMillis);
        int result = 0;
        if (ageMillis >= this.windowMillis) {
            // After the full window the whole monthly cap applies, never below 0.
            int remaining = this.maxPerMonth - usedInRange;
            if (remaining >= 0) {
                result = remaining;
            }
            return result;
        }
        // quota grows by a thirtieth of the monthly maximum per started day
        int allowedToDate = (int) Math.floor((((double) ageMillis) / ((double) TimeUnit.DAYS.toMillis(1)) + 1.0d) * (this.maxPerMonth / 30.0d));
        int maxAllowedToDate = this.maxPerMonth;
        // At 29.9 days floor(61.8) = 61 would exceed the cap and is cut to 60.
        if (allowedToDate >  maxAllowedToDate) {
            allowedToDate = maxAllowedToDate;
        }
        int remaining2 = allowedToDate - usedInRange;
        if (remaining2 >= 0) {
            result = remaining2;
        }
        return result;
    }
}
