package org.velrolia.lib.partnerproxy;

import java.util.HashMap;

import org.velrolia.lib.ConsentManager2;
import org.velrolia.lib.StartStopCallback;
import org.velrolia.meteor.MeteorApplication;

/**
 * Holds the partners with their remote-config state (a percentage of installs) and settings, and
 * runs each partner that is enabled for this install and granted by the user.
 */
public final class PartnerProxy implements StartStopCallback {
  public static PartnerProxy instance;

  public MeteorApplication context;
  public Partner[] partners;
  public HashMap states;
  public HashMap settings;
  /**
   * Drawn once per install from 0..99.
   */
  public int magicNumber;

  public final void setState(String partnerId, int state) {
    states.put(partnerId, state);
  }

  /**
   * A state of N enables the partner for the N percent of installs whose magicNumber is below N.
   */
  public final boolean isEnabled(Integer state) {
    return state != null && magicNumber < state;
  }

  /**
   * Hands each partner its settings, then starts or stops it.
   */
  public final void apply() {
    for (Partner partner : partners) {
      partner.params = (String) settings.get(partner.id);
    }
    start();
  }

  /**
   * Starts the enabled partners the user granted and stops the others. A failing partner (it logs
   * its own error) does not keep the others from running.
   */
  @Override
  public final void start() {
    ConsentManager2 consentManager = ConsentManager2.getInstance();
    for (Partner partner : partners) {
      try {
        if (isEnabled((Integer) states.get(partner.id)) && consentManager.grantedPartnerIds.contains(partner.id)) {
          partner.start(context);
        } else {
          partner.stop(context);
        }
      } catch (Exception ignored) {
      }
    }
  }

  @Override
  public final void stop() {
  }
}
