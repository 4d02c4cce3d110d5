package org.velrolia.component;

/**
 * How one named layer of a LayeredDrawable is painted. A colour of 0 skips that part.
 */
public class PaintStyle {
    public int fillColor;
    public int strokeColor;
    public float strokeWidth;
    public int shadowColor;
    public float shadowRadius;

    public PaintStyle() {
    }

    /**
     * An outline only, in the given colour and width.
     */
    public PaintStyle(int strokeColor, float strokeWidth) {
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
    }
}
