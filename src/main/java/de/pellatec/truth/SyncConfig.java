/*
 * Immutable bundle of 22 timing, distance, priority, storage and switch settings with value-based
 * equality. Callers either pass every value to the primitive constructor or pass boxed values to
 * the second constructor, which replaces each null with a default. withStartTimeMillis derives a
 * copy that differs only in startTimeMillis. equals and hashCode both cover all 22 fields, so two
 * configs match only when every value agrees.
 */
package de.pellatec.truth;

public final class SyncConfig implements ConfigMarker {

    public final long maxAgeMillis;
    public final long retentionMillis;
    public final long shortIntervalMillis;
    public final long longIntervalMillis;
    /**
     * The default, 3550000, is 50000 below maxAgeMillis' default of 3600000.
     */
    public final long minIntervalMillis;
    /**
     * Defaults to 61200000, which is 17 hours when read as milliseconds.
     */
    public final long staleAfterMillis;
    /**
     * Defaults to 180000, three minutes as milliseconds.
     */
    public final long timeoutMillis;
    /**
     * Shares its default, 10950000, with idleMillis; that is 3 h 2 min 30 s as milliseconds.
     */
    public final long expiryMillis;
    /**
     * A plain int that defaults to 102; it is hashed and compared directly.
     */
    public final int priority;
    /**
     * Defaults to 10000, ten seconds as milliseconds.
     */
    public final long maxWaitMillis;
    public final long startTimeMillis;
    /**
     * Defaults to true when passed as null.
     */
    public final boolean isEnabled;
    /**
     * Defaults to 120000, two minutes as milliseconds.
     */
    public final long backoffMillis;
    /**
     * Defaults to false when passed as null, unlike isEnabled.
     */
    public final boolean isRetryEnabled;
    public final long lifetimeMillis;
    public final long refreshMillis;
    /**
     * Defaults to 1000.0f, the same as minDistanceMeters.
     */
    public final float accuracyMeters;
    public final float minDistanceMeters;
    /**
     * Defaults to 250.0f, a quarter of the two other distance defaults.
     */
    public final float smallestDisplacementMeters;
    public final long idleMillis;
    /**
     * Defaults to 50000000, that is 50 million bytes.
     */
    public final long maxStorageBytes;
    /**
     * Defaults to 15.
     */
    public final int sampleCount;

    /**
     * Copies every field except startTimeMillis into a new instance and leaves the original
     * unchanged. The arguments follow constructor order, where minDistanceMeters comes right after
     * priority, not in field order.
     */
    public static SyncConfig withStartTimeMillis(SyncConfig config, long startTimeMillis) {
        return new SyncConfig(
                config.maxAgeMillis,
                config.retentionMillis,
                config.shortIntervalMillis,
                config.longIntervalMillis,
                config.minIntervalMillis,
                config.staleAfterMillis,
                config.timeoutMillis,
                config.expiryMillis,
                config.priority,
                config.minDistanceMeters,
                config.maxWaitMillis,
                startTimeMillis,
                config.isEnabled,
                config.backoffMillis,
                config.isRetryEnabled,
                config.lifetimeMillis,
                config.refreshMillis,
                config.accuracyMeters,
                config.smallestDisplacementMeters,
                config.idleMillis,
                config.maxStorageBytes,
                config.sampleCount
        );
    }

    /**
     * Constructor for creating a configuration with explicit values.
     */
    public SyncConfig(long maxAgeMillis, long retentionMillis, long shortIntervalMillis,
                      long longIntervalMillis, long minIntervalMillis, long staleAfterMillis,
                      long timeoutMillis, long expiryMillis, int priority, float minDistanceMeters,
                      long maxWaitMillis, long startTimeMillis,
                      boolean isEnabled, long backoffMillis, boolean isRetryEnabled,
                      long lifetimeMillis, long refreshMillis, float accuracyMeters,
                      float smallestDisplacementMeters, long idleMillis,
                      long maxStorageBytes, int sampleCount) {
        // No value is checked, so negative durations, zero counts and NaN distances are stored
        // exactly as given.
        this.maxAgeMillis = maxAgeMillis;
        this.retentionMillis = retentionMillis;
        this.shortIntervalMillis = shortIntervalMillis;
        this.longIntervalMillis = longIntervalMillis;
        this.minIntervalMillis = minIntervalMillis;
        this.staleAfterMillis = staleAfterMillis;
        this.timeoutMillis = timeoutMillis;
        this.expiryMillis = expiryMillis;
        this.priority = priority;
        // minDistanceMeters is the tenth constructor argument, although its field is declared
        // after accuracyMeters.
        this.minDistanceMeters = minDistanceMeters;
        this.maxWaitMillis = maxWaitMillis;
        this.startTimeMillis = startTimeMillis;
        this.isEnabled = isEnabled;
        this.backoffMillis = backoffMillis;
        this.isRetryEnabled = isRetryEnabled;
        this.lifetimeMillis = lifetimeMillis;
        this.refreshMillis = refreshMillis;
        this.accuracyMeters = accuracyMeters;
        this.smallestDisplacementMeters = smallestDisplacementMeters;
        this.idleMillis = idleMillis;
        this.maxStorageBytes = maxStorageBytes;
        this.sampleCount = sampleCount;
    }

    @Override
    public final int hashCode() {
        // Each long is folded as value ^ (value >>> 32), as Long.hashCode does; 3600000 fits in 32
        // bits, so it contributes 3600000 itself.
        int result = (int) (maxAgeMillis ^ (maxAgeMillis >>> 32));
        // Each step multiplies by 31 and adds the next field in constructor order; int overflow
        // simply wraps, which a hash tolerates.
        result = result * 31 + (int) (retentionMillis ^ (retentionMillis >>> 32));
        result = result * 31 + (int) (shortIntervalMillis ^ (shortIntervalMillis >>> 32));
        result = result * 31 + (int) (longIntervalMillis ^ (longIntervalMillis >>> 32));
        result = result * 31 + (int) (minIntervalMillis ^ (minIntervalMillis >>> 32));
        result = result * 31 + (int) (staleAfterMillis ^ (staleAfterMillis >>> 32));
        result = result * 31 + (int) (timeoutMillis ^ (timeoutMillis >>> 32));
        result = result * 31 + (int) (expiryMillis ^ (expiryMillis >>> 32));
        result = result * 31 + priority;
        // floatToIntBits matches the Float.compare in equals: NaN equals NaN, and 0.0f differs
        // from -0.0f.
        result = result * 31 + Float.floatToIntBits(minDistanceMeters);
        result = result * 31 + (int) (maxWaitMillis ^ (maxWaitMillis >>> 32));
        result = result * 31 + (int) (startTimeMillis ^ (startTimeMillis >>> 32));
        // Booleans add 1231 for true and 1237 for false, as Boolean.hashCode does.
        result = result * 31 + (isEnabled ? 1231 : 1237);
        result = result * 31 + (int) (backoffMillis ^ (backoffMillis >>> 32));
        result = result * 31 + (isRetryEnabled ? 1231 : 1237);
        result = result * 31 + (int) (lifetimeMillis ^ (lifetimeMillis >>> 32));
        result = result * 31 + (int) (refreshMillis ^ (refreshMillis >>> 32));
        result = result * 31 + Float.floatToIntBits(accuracyMeters);
        result = result * 31 + Float.floatToIntBits(smallestDisplacementMeters);
        result = result * 31 + (int) (idleMillis ^ (idleMillis >>> 32));
        result = result * 31 + (int) (maxStorageBytes ^ (maxStorageBytes >>> 32));
        return result * 31 + sampleCount;
    }

    /**
     * Fills in the default value for every null argument.
     */
    public SyncConfig(Long maxAgeMillis, Long retentionMillis, Long shortIntervalMillis,
                      Long longIntervalMillis, Long minIntervalMillis, Long staleAfterMillis,
                      Long timeoutMillis, Long expiryMillis, Integer priority,
                      Float minDistanceMeters, Long maxWaitMillis, Long startTimeMillis,
                      Boolean isEnabled, Long backoffMillis, Boolean isRetryEnabled,
                      Long lifetimeMillis, Long refreshMillis, Float accuracyMeters,
                      Float smallestDisplacementMeters, Long idleMillis,
                      Long maxStorageBytes, Integer sampleCount) {
        // A call with literal nulls can only bind to this overload. Only null arguments are
        // replaced, so explicit zeros and negatives are kept. A null startTimeMillis takes
        // System.currentTimeMillis() at construction, so two all-null configs made at different
        // moments are unequal. As milliseconds, 3600000 is 1 h, 259200000 is 3 days, 1800000 is 30
        // min, 10800000 is 3 h, 21600000 is 6 h and 15552000000 is 180 days; that last value
        // exceeds the int range, hence the long literal.
        this(
                maxAgeMillis != null ? maxAgeMillis : 3600000L,
                retentionMillis != null ? retentionMillis : 259200000L,
                shortIntervalMillis != null ? shortIntervalMillis : 1800000L,
                longIntervalMillis != null ? longIntervalMillis : 10800000L,
                minIntervalMillis != null ? minIntervalMillis : 3550000L,
                staleAfterMillis != null ? staleAfterMillis : 61200000L,
                timeoutMillis != null ? timeoutMillis : 180000L,
                expiryMillis != null ? expiryMillis : 10950000L,
                priority != null ? priority : 102,
                minDistanceMeters != null ? minDistanceMeters : 1000.0f,
                maxWaitMillis != null ? maxWaitMillis : 10000L,
                startTimeMillis != null ? startTimeMillis : System.currentTimeMillis(),
                isEnabled != null ? isEnabled : true,
                backoffMillis != null ? backoffMillis : 120000L,
                isRetryEnabled != null ? isRetryEnabled : false,
                lifetimeMillis != null ? lifetimeMillis : 15552000000L,
                refreshMillis != null ? refreshMillis : 21600000L,
                accuracyMeters != null ? accuracyMeters : 1000.0f,
                smallestDisplacementMeters != null ? smallestDisplacementMeters : 250.0f,
                idleMillis != null ? idleMillis : 10950000L,
                maxStorageBytes != null ? maxStorageBytes : 50000000L,
                sampleCount != null ? sampleCount : 15
        );
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SyncConfig)) {
            return false;
        }
        SyncConfig other = (SyncConfig) o;
        // Fields are checked one by one with an early false, so the first differing field ends the
        // comparison.
        if (maxAgeMillis != other.maxAgeMillis) {
            return false;
        }
        if (retentionMillis != other.retentionMillis) {
            return false;
        }
        if (shortIntervalMillis != other.shortIntervalMillis) {
            return false;
        }
        if (longIntervalMillis != other.longIntervalMillis) {
            return false;
        }
        if (minIntervalMillis != other.minIntervalMillis) {
            return false;
        }
        if (staleAfterMillis != other.staleAfterMillis) {
            return false;
        }
        if (timeoutMillis != other.timeoutMillis) {
            return false;
        }
        if (expiryMillis != other.expiryMillis) {
            return false;
        }
        if (priority != other.priority) {
            return false;
        }
        // Float fields use Float.compare rather than ==, which keeps equals consistent with the
        // floatToIntBits hash.
        if (Float.compare(minDistanceMeters, other.minDistanceMeters) != 0) {
            return false;
        }
        if (maxWaitMillis != other.maxWaitMillis) {
            return false;
        }
        if (startTimeMillis != other.startTimeMillis) {
            return false;
        }
        if (isEnabled != other.isEnabled) {
            return false;
        }
        if (backoffMillis != other.backoffMillis) {
            return false;
        }
        if (isRetryEnabled != other.isRetryEnabled) {
            return false;
        }
        if (lifetimeMillis != other.lifetimeMillis) {
            return false;
        }
        if (refreshMillis != other.refreshMillis) {
            return false;
        }
        if (Float.compare(accuracyMeters, other.accuracyMeters) != 0) {
            return false;
        }
        if (Float.compare(smallestDisplacementMeters, other.smallestDisplacementMeters) != 0) {
            return false;
        }
        if (idleMillis != other.idleMillis) {
            return false;
        }
        if (maxStorageBytes != other.maxStorageBytes) {
            return false;
        }
        // sampleCount is the last of the 22 compared fields; reaching it means all others matched.
        return sampleCount == other.sampleCount;
    }
}
