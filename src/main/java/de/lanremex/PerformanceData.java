package de.lanremex;

/**
 * Collects data of a single test run.
 */
public final class PerformanceData {

  /**
   * The type of this test.
   */
  public final Direction testType;

  /**
   * The result of this test.
   */
  public final ResultCode testResult;

  /**
   * The network type used for this test.
   */
  public NetworkTransport network;

  /**
   * Timestamp when the test was initiated.
   */
  public long testInitiated;

  /**
   * Timestamp when the test started.
   */
  public long testStarted;

  /**
   * Timestamp when the test ended.
   */
  public long testEnded;

  /**
   * Data counter at start of the test.
   */
  public long startData;

  /**
   * Data counter at end of the test.
   */
  public long endData;

  /**
   * The response code of the test.
   */
  public int responseCode;

  /**
   * Creates a new performance data object for given test type.
   * @param direction the test type
   */
  public PerformanceData(Direction direction) {
    // MIN_VALUE marks values that are not set yet
    testType = direction;
    // testType and testResult are final, so they keep their constructor values for the life of the
    // object.
    testResult = ResultCode.UNKNOWN;
    network = NetworkTransport.UNKNOWN;
    // Stamped at construction. The other timestamps and counters stay MIN_VALUE until they are
    // set.
    testInitiated = System.currentTimeMillis();
    testStarted = Long.MIN_VALUE;
    testEnded = Long.MIN_VALUE;
    startData = Long.MIN_VALUE;
    endData = Long.MIN_VALUE;
    responseCode = Integer.MIN_VALUE;
  }

  /**
   * Compares every field, including the mutable ones. An instance changed while it sits in a hash
   * set or map can no longer be found.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof PerformanceData)) {
      return false;
    }
    PerformanceData that = (PerformanceData) o;
    if (testType != that.testType) {
      return false;
    }
    if (testResult != that.testResult) {
      return false;
    }
    if (network != that.network) {
      return false;
    }
    if (testInitiated != that.testInitiated) {
      return false;
    }
    if (testStarted != that.testStarted) {
      return false;
    }
    if (testEnded != that.testEnded) {
      return false;
    }
    if (startData != that.startData) {
      return false;
    }
    if (endData != that.endData) {
      return false;
    }
    return responseCode == that.responseCode;
  }

  @Override
  public int hashCode() {
    // A null direction makes this throw. Enum hash codes are identity based, so the value differs
    // between processes.
    int rc = testType.hashCode();
    rc = 31 * rc + testResult.hashCode();
    rc = 31 * rc + network.hashCode();
    // The usual folding of a long into an int, the same as Long.hashCode.
    rc = 31 * rc + (int) (testInitiated ^ (testInitiated >>> 32));
    rc = 31 * rc + (int) (testStarted ^ (testStarted >>> 32));
    rc = 31 * rc + (int) (testEnded ^ (testEnded >>> 32));
    rc = 31 * rc + (int) (startData ^ (startData >>> 32));
    rc = 31 * rc + (int) (endData ^ (endData >>> 32));
    rc = 31 * rc + responseCode;
    return rc;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder("PerformanceData(testType=");
    builder.append(testType);
    builder.append(", testResult=");
    builder.append(testResult);
    builder.append(", network=");
    builder.append(network);
    builder.append(", testInitiated=");
    builder.append(testInitiated);
    builder.append(", testStarted=").append(testStarted).append(", testEnded=");
    builder.append(testEnded);
    builder.append(", startData=").append(startData).append(", endData=");
    return builder.append(endData).append(", responseCode=").append(responseCode).append(")").toString();
  }
}
