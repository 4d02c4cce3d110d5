/*
 * Holds the ring buffers of heading sines and cosines, their running sums and the next slot to
 * write.
 */
package org.velrolia.meteor;

public final class SmoothingState {

    public double sumSin;
    public double sumCos;
    public int index;
    public double[] sinBuffer;
    public double[] cosBuffer;

}
