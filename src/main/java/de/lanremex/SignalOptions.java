package de.lanremex;

/**
 * Build switches of CellSignalSampler: a sample from the last signal strength alone when no cell
 * info list can be read, and the serving cell's CellSignalStrength for the coverage boost.
 */
public interface SignalOptions {
    boolean useSignalStrength = true;
    boolean useCellSignalStrengths = true;
}
