/*
 * Keeps the set of granted partner ids in memory and in SharedPreferences as one comma-joined
 * string, and pushes changes to the matching partners. The constructor loads the stored ids.
 * setPartnersGranted edits the set, writes the whole set back, logs a consent event and calls
 * setGranted on the affected live partners held by PartnerProxy. getInstance needs the static
 * instance to be assigned first, and the changes subject lets screens wait until the manager is
 * ready.
 */
package org.velrolia.lib;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.velrolia.lib.analytics.CommonEventTypes;
import org.velrolia.lib.analytics.EventDispatcher;
import org.velrolia.lib.partnerproxy.Partner;
import org.velrolia.lib.partnerproxy.PartnerProxy;
import org.velrolia.meteor.MeteorApplication;

/**
 * Holds consent information for partners
 */
public final class ConsentManager2 {

  //show consent at most once per consentFormIntervalSeconds
  static final int MODE_NORMAL = 1;
  //ignore the display interval
  static final int MODE_FORCE = 2;
  //ask all partners
  static final int MODE_FORCE_ALL_PARTNERS = 3;

  static final String KEY_CONSENT_FORM_LAST_DISPLAYED = "consentFormLastDisplayed";
  private static final String KEY_GRANTED_PARTNER_IDS = "grantedPartnerIds";

  public final SharedPreferences prefs;
  /**
   * Multiplied by 1000 where it is read, so the default of 999999 s becomes 999,999,000 ms,
   * roughly 11.6 days between forms.
   */
  public int consentFormIntervalSeconds = 999999;
  public List<Partner> partners = Collections.emptyList();

  //set of partner ids that are granted
  //when partner is not mentioned here it is NOT granted
  public final HashSet grantedPartnerIds;
  public static ConsentManager2 instance;

  /**
   * A BehaviorSubject replays its latest value, so a subscriber that arrives after true was
   * emitted still receives it.
   */
  public final io.reactivex.subjects.BehaviorSubject<Boolean> changes = io.reactivex.subjects.BehaviorSubject.create();

  public static ConsentManager2 getInstance() {
    ConsentManager2 instance = ConsentManager2.instance;
    if (instance == null) {
      throw new IllegalStateException("init() was not called");
    }
    return instance;
  }

  public ConsentManager2(MeteorApplication application) {
    prefs = application.getSharedPreferences("ConsentManager", Context.MODE_PRIVATE);
    String string = prefs.getString(KEY_GRANTED_PARTNER_IDS, "");
    grantedPartnerIds = new HashSet();
    // A blank stored string yields an empty set rather than a set holding one empty id; a stored "
    // a,b " loads as {a, b}.
    if (!string.trim().isEmpty()) {
      grantedPartnerIds.addAll(Arrays.asList(string.trim().split(",")));
    }
  }

  public final HashSet getAllPartnerIds() {
    HashSet ids = new HashSet();
    for (Partner partner : partners) {
      ids.add(partner.id);
    }
    return ids;
  }


  /**
   * Marks partners as granted or not granted
   */
  public final void setPartnersGranted(HashSet partnerIds, boolean granted) {
    for (Object item : partnerIds) {
      String partnerId = (String) item;
      if (granted) {
        grantedPartnerIds.add(partnerId);
      } else {
        grantedPartnerIds.remove(partnerId);
      }
    }

    // The whole set is rewritten on each call and joined in HashSet iteration order, so {x, y} may
    // be stored as "x,y" or "y,x"; the split on load round-trips only ids without commas.
    SharedPreferences.Editor editor = prefs.edit();
    StringBuilder sb = new StringBuilder();
    Iterator iterator = grantedPartnerIds.iterator();
    if (iterator.hasNext()) {
      sb.append((CharSequence) iterator.next());
      while (iterator.hasNext()) {
        sb.append(",").append((CharSequence) iterator.next());
      }
    }
    editor.putString(KEY_GRANTED_PARTNER_IDS, sb.toString()).apply();
    EventDispatcher.logEvent(granted ? CommonEventTypes.consent_given : CommonEventTypes.consent_rejected, null);
    //notify the affected partners right away
    PartnerProxy partnerHolder = PartnerProxy.instance;
    if (partnerHolder != null) {
      for (Partner partner : partnerHolder.partners) {
        // Only the partners named in this call are notified, not every granted one; with no
        // PartnerProxy yet, the stored set is still updated.
        if (partnerIds.contains(partner.id)) {
          partner.setGranted(PartnerProxy.instance.context, granted);
        }
      }
    }
  }
}
