/*
 * Immutable value holding the sizes and colours that describe an arc and its indicator: widths,
 * radius, stroke colours, length and radius offset. Two instances are equal when all nine fields
 * match, floats being compared through Float.compare, and hashCode folds the same nine fields so
 * equal objects hash alike.
 */
package org.velrolia.pikolo;

public final class ArcConfig {
    public final float arcWidth;
    public final float strokeWidth;
    public final float indicatorRadius;
    public final float indicatorStrokeWidth;
    public final int strokeColor;
    public final int indicatorStrokeColor;
    public final int indicatorColor;
    public final float arcLength;
    public final float radiusOffset;

    public ArcConfig(float arcWidth, float strokeWidth, float indicatorRadius, float indicatorStrokeWidth, int strokeColor, int indicatorStrokeColor, int indicatorColor, float arcLength, float radiusOffset) {
        this.arcWidth = arcWidth;
        this.strokeWidth = strokeWidth;
        this.indicatorRadius = indicatorRadius;
        this.indicatorStrokeWidth = indicatorStrokeWidth;
        this.strokeColor = strokeColor;
        this.indicatorStrokeColor = indicatorStrokeColor;
        this.indicatorColor = indicatorColor;
        this.arcLength = arcLength;
        this.radiusOffset = radiusOffset;
    }

    /**
     * Folds the fields in declaration order with multiplier 31, letting int overflow wrap; floats
     * enter as raw bits, so 0.0f and -0.0f hash differently, matching equals.
     */
    public final int hashCode() {
        return (((((((((((((((Float.floatToIntBits(this.arcWidth) * 31) + Float.floatToIntBits(this.strokeWidth)) * 31) + Float.floatToIntBits(this.indicatorRadius)) * 31) + Float.floatToIntBits(this.indicatorStrokeWidth)) * 31) + this.strokeColor) * 31) + this.indicatorStrokeColor) * 31) + this.indicatorColor) * 31) + Float.floatToIntBits(this.arcLength)) * 31) + Float.floatToIntBits(this.radiusOffset);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ArcConfig)) {
            return false;
        }
        ArcConfig arcConfig = (ArcConfig) obj;
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, unlike ==,
        // which keeps equals consistent with hashCode; colours are compared as plain ints.
        return Float.compare(this.arcWidth, arcConfig.arcWidth) == 0 && Float.compare(this.strokeWidth, arcConfig.strokeWidth) == 0 && Float.compare(this.indicatorRadius, arcConfig.indicatorRadius) == 0 && Float.compare(this.indicatorStrokeWidth, arcConfig.indicatorStrokeWidth) == 0 && this.strokeColor == arcConfig.strokeColor && this.indicatorStrokeColor == arcConfig.indicatorStrokeColor && this.indicatorColor == arcConfig.indicatorColor && Float.compare(this.arcLength, arcConfig.arcLength) == 0 && Float.compare(this.radiusOffset, arcConfig.radiusOffset) == 0;
    }

    /**
     * Prints every field in declaration order under the label Config(…), e.g. Config(arcWidth=2.0,
     * strokeWidth=1.0, …); colours print as signed decimal ints, so 0xFFFFFFFF shows as -1.
     */
    public final String toString() {
        float arcWidth = this.arcWidth;
        float strokeWidth = this.strokeWidth;
        float indicatorRadius = this.indicatorRadius;
        float indicatorStrokeWidth = this.indicatorStrokeWidth;
        int strokeColor = this.strokeColor;
        int indicatorStrokeColor = this.indicatorStrokeColor;
        int indicatorColor = this.indicatorColor;
        float arcLength = this.arcLength;
        float radiusOffset = this.radiusOffset;
        StringBuilder sb = new StringBuilder("Config(arcWidth=");
        sb.append(arcWidth);
        sb.append(", strokeWidth=");
        sb.append(strokeWidth);
        sb.append(", indicatorRadius=");
        sb.append(indicatorRadius);
        sb.append(", indicatorStrokeWidth=");
        sb.append(indicatorStrokeWidth);
        sb.append(", strokeColor=");
        sb.append(strokeColor);
        sb.append(", indicatorStrokeColor=");
        sb.append(indicatorStrokeColor);
        sb.append(", indicatorColor=");
        sb.append(indicatorColor);
        sb.append(", arcLength=");
        sb.append(arcLength);
        sb.append(", radiusOffset=");
        sb.append(radiusOffset);
        sb.append(")");
        return sb.toString();
    }
}
