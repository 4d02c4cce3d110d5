package de.lanremex;

import java.util.ArrayList;

/**
 * Pending request holder.
 */
public abstract class PendingRequests {

  /** Pending requests. */
  public static ArrayList pending = new ArrayList<>();

}
