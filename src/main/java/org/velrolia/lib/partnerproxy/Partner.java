package org.velrolia.lib.partnerproxy;

import android.content.Context;

import java.util.List;

import org.velrolia.meteor.MeteorApplication;

/**
 * A data partner that PartnerProxy starts and stops. params holds its settings from remote config.
 */
public abstract class Partner {
  public final String id;
  public String params;

  public Partner(String id) {
    this.id = id;
  }

  /**
   * Entries the consent screen (PermissionsActivity) lists for this partner.
   */
  public abstract List getPartnerList(Context permissionsActivity);

  public abstract void start(MeteorApplication meteorApplication);

  public abstract void stop(MeteorApplication meteorApplication);

  /**
   * Passes the user's choice to the partner SDK; nothing by default.
   */
  public void setConsent(MeteorApplication meteorApplication, boolean granted) {
  }

  /**
   * A revoked consent stops the partner at once; a granted one starts it through PartnerProxy.start.
   */
  public final void setGranted(MeteorApplication meteorApplication, boolean granted) {
    setConsent(meteorApplication, granted);
    if (!granted) {
      stop(meteorApplication);
    }
  }
}
