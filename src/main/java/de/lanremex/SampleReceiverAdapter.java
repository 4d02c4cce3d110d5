package de.lanremex;

import android.content.BroadcastReceiver;

/**
 * Adapter class for broadcast receivers observing samples.
 */
public abstract class SampleReceiverAdapter extends BroadcastReceiver implements SampleObserver {
  /**
   * The empty defaults let receivers implement only the callbacks they use. Unlike
   * BaseService, closingFile here declares no DataAccessException.
   */
  @Override
  public void closingFile(final ValueWriter writer, final long cancelId, final long closeId) {
    // No default action.
  }

  @Override
  public void stNoSample() {
    // No default action.
  }

  @Override
  public void stPrepare() {
    // No default action.
  }

  @Override
  public void stSampleFinish(final boolean cancelled) {
    // No default action.
  }
}
