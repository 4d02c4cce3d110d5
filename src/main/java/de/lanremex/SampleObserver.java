/*
 * Callbacks for sampling state changes, for start and stop, and for closing a recording file,
 * which may throw DataAccessException.
 */
package de.lanremex;

import de.valrolin.data.impl.DeviceState;

public interface SampleObserver {

    void stNoSample();
    void stPrepare();
    void stSampleFinish(boolean dual);
    void stAddSample(SysStateMonitor ccQueue, DeviceState localState);

    void start();

    void stop();

    void closingFile(ValueWriter recFile, long openedSample, long startTime) throws DataAccessException;
}
