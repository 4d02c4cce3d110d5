package org.velrolia.lib.partnerproxy;

/**
 * A partner's consent as three flags: granted by the user, accepted (terms) and confirmed.
 */
public final class ConsentState {
  public boolean granted;
  public boolean accepted;
  public boolean confirmed;
}
