/*
 * Immutable snapshot, built by PermissionsActivity.updateConsentStatus, of whether the consent
 * form should show, which partners to ask and which ids are granted or not; toString prints every
 * field for logging.
 */
package org.velrolia.lib;

import java.util.ArrayList;
import java.util.HashSet;

public final class ConsentStatus {
  public final boolean consentIsNeeded;
  /**
   * True when at least one partner id is already granted, which tells ConsentClickListener to
   * update only notGrantedPartnerIds.
   */
  public final boolean onlySomePartnersAreNeeded;
  public final boolean timeIsRight;
  public final ArrayList askPartners;
  public final HashSet askPartnerIds;
  /**
   * The sets are stored as given, so this can be the consent manager's live granted set and can
   * change after construction.
   */
  public final HashSet grantedPartnerIds;
  public final HashSet notGrantedPartnerIds;

  public ConsentStatus(final boolean consentIsNeeded, final boolean onlySomePartnersAreNeeded, final boolean timeIsRight,
                       final ArrayList askPartners, final HashSet askPartnerIds, final HashSet grantedPartnerIds,
                       final HashSet notGrantedPartnerIds) {
    super();
    this.consentIsNeeded = consentIsNeeded;
    this.onlySomePartnersAreNeeded = onlySomePartnersAreNeeded;
    this.timeIsRight = timeIsRight;
    this.askPartners = askPartners;
    this.askPartnerIds = askPartnerIds;
    this.grantedPartnerIds = grantedPartnerIds;
    this.notGrantedPartnerIds = notGrantedPartnerIds;
  }

  @Override
  public final String toString() {
    return "ConsentStatus{" + "consentIsNeeded=" + consentIsNeeded + ", onlySomePartnersAreNeeded=" + onlySomePartnersAreNeeded + "" + ", timeIsRight=" +
        timeIsRight + ", askPartners=" + askPartners + ", askPartnerIds=" + askPartnerIds + ", grantedPartnerIds=" + grantedPartnerIds +
        ", notGrantedPartnerIds=" + notGrantedPartnerIds + '}';
  }
}
