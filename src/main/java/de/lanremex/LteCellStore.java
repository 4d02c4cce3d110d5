package de.lanremex;

import android.telephony.CellSignalStrengthLte;

/**
 * LTE cell data store.
 */
public final class LteCellStore implements CellDataSource {

  /** Signal strength class. */
  public final Class cellClass;

  /** Object store for RAT-specific data. */
  public final SerialFileStore store;

  /** Cached value read from the store. */
  public long cachedValue;

  /** Radio access technology ID. */
  public int rat;

  public LteCellStore() {
    this.cellClass = null;
    this.store = null;
  }

  public LteCellStore(final int rat) {
    // There is one file per RAT; rat 13, for example, uses "MCmonTechLTE-13".
    final String name = "MCmonTechLTE-" + rat;

    this.cellClass = CellSignalStrengthLte.class;

    this.store = new SerialFileStore(name);
    // A missing, empty, unreadable or wrongly typed file yields null, which leaves cachedValue at
    // 0.
    final Long code = (Long) this.store.readTyped(Long.class);

    if (code != null) {
      this.cachedValue = code;
    }
  }
}
