package de.lanremex;

/**
 * Adapter class for sample lifecycle observation.
 */
public abstract class BaseService implements SampleObserver {
  /**
   * The empty defaults let subclasses override only the SampleObserver callbacks they need.
   */
  public void closingFile(final ValueWriter writer, final long cancelId, final long closeId)
      throws DataAccessException {

    // No default action.
  }

  public void stNoSample() {

    // No default action.
  }

  public void stPrepare() {

    // No default action.
  }

  public void stSampleFinish(final boolean cancelled) {

    // No default action.
  }
}
