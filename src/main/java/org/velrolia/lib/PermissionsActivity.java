/*
 * Shows a single dialog-style screen that walks the user through location permission, background
 * location for the widget variant, and partner consent, one state at a time. onCreate parses the
 * consent mode, then waits for the consent manager's first true. setupView then computes
 * permissionState via updateConsentStatus and either finishes or inflates the layout.
 * ConsentClickListener and onRequestPermissionsResult drive the later transitions; each recomputes
 * the state and then calls updateUi or onPermissionsGranted, which starts PartnerProxy and
 * finishes once the state is granted or reshown.
 */
package org.velrolia.lib;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.velrolia.lib.partnerproxy.Partner;
import org.velrolia.lib.partnerproxy.PartnerProxy;
import org.velrolia.lib.widget.LinkTextView;
import org.velrolia.meteor.R;
import org.velrolia.meteor.wg.MeteorWidgetPermissionsActivity;

/**
 * Base class for showing prompts requesting user to grant certain permissions including location
 */
public class PermissionsActivity extends AppCompatActivity {

  public static final int DEFAULT_CODE = 3;
  public final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

  public ImageView icon;
  public TextView message;
  public TextView header;
  public Button okButton;
  public Button closeButton;
  /**
   * Set by ConsentClickListener right after each request; null until the first one.
   */
  public Long lastRequestTime;
  /**
   * Holds one of the six PERMISSION_ constants below, numbered 1 to 6; updateConsentStatus
   * rewrites it every time it runs.
   */
  public int permissionState = PERMISSION_GRANTED;
  public ConsentStatus consentStatus;
  public ConsentModeHolder consentMode;
  static final int PERMISSION_GRANTED = 1;
  static final int PERMISSION_NOT_GRANTED_CONSENT_REQUIRED = 2;
  static final int PERMISSION_NOT_GRANTED_LOCATION_REQUIRED = 3;
  static final int PERMISSION_NOT_GRANTED_LOCATION_REQUIRED_IN_BACKGROUND = 4;
  static final int PERMISSION_NOT_GRANTED = 5;
  static final int PERMISSION_GRANTED_CONSENT_RESHOWN = 6;

  /**
   * Orders the partner entries (WrappedString) by name.
   */
  static final java.util.Comparator BY_NAME = (a, b) -> ((WrappedString) a).value.compareTo(((WrappedString) b).value);


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The subclass hook runs first; the window feature request that follows is allowed because
    // setContentView is only called later, in setupView.
    initViews();
    // appcompat delegate call with window feature id 1
    getDelegate().requestWindowFeature(1);
    Bundle extras = getIntent().getExtras();
    ConsentModeHolder holder;
    // Without extras the holder keeps mode 0, which matches none of the three MODE_ constants;
    // with extras but no consentMode key, the name defaults to NORMAL.
    if (extras == null) {
      holder = new ConsentModeHolder();
    } else {
      String modeName = extras.getString("consentMode", "NORMAL");
      if (modeName == null) {
        throw new NullPointerException("Name is null");
      }
      int mode;
      if (modeName.equals("NORMAL")) {
        mode = ConsentManager2.MODE_NORMAL;
      } else if (modeName.equals("FORCE")) {
        mode = ConsentManager2.MODE_FORCE;
      } else {
        // Any other name, such as "force" in lower case, throws IllegalArgumentException out of
        // onCreate.
        if (!modeName.equals("FORCE_ALL_PARTNERS")) {
          String error = "No enum constant org.velrolia.lib.ConsentManager.ConsentMode.".concat(modeName);
          throw new IllegalArgumentException(error);
        }
        mode = ConsentManager2.MODE_FORCE_ALL_PARTNERS;
      }
      holder = new ConsentModeHolder(mode);
    }
    consentMode = holder;

    // set up the screen once the consent manager reports it is ready (MeteorApplication emits
    // true after the partners are set)
    ConsentManager2 manager = ConsentManager2.getInstance();
    ActivityRefresher onComplete = new ActivityRefresher(this);
    ActivityRefresher onError = new ActivityRefresher(this);
    // filter plus take(1) reacts only to the first true, and ignoreElements turns it into a
    // completion, so setupView runs once on the main thread; an error runs it as well.
    io.reactivex.disposables.Disposable observer = manager.changes.filter(ready -> ready).take(1).ignoreElements()
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(onComplete, onError);
    // Tracked so that onDestroy disposes it and setupView never runs on a destroyed activity.
    disposables.add(observer);
  }



  @Override
  public final void onDestroy() {
    super.onDestroy();
    disposables.dispose();
  }

  @Override
  public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Example: a request at 10,000 ms and a result at 10,200 ms give a 200 ms gap, which is at
    // most 500, so the result counts as immediate; a null lastRequestTime always counts as a real
    // dialog result.
    boolean isNotCalledAfterAppRestart = lastRequestTime == null || System.currentTimeMillis() - lastRequestTime > 500L;
    Arrays.toString(permissions);
    Arrays.toString(grantResults);
    // Only DEFAULT_CODE results are handled; other request codes are ignored.
    switch (requestCode) {
      case DEFAULT_CODE:
        if (isNotCalledAfterAppRestart) {
          //normal permission dialog result happened
          updateConsentStatus();
          // If foreground location is still missing after the dialog, the prompt closes with a
          // toast; a missing background permission or pending consent only redraws the screen.
          if (permissionState == PERMISSION_NOT_GRANTED_LOCATION_REQUIRED) {
            Toast.makeText(this, R.string.cp_toast_location_not_granted, Toast.LENGTH_LONG).show();
            finishWithWidget();
          } else if (permissionState == PERMISSION_GRANTED) {
            onPermissionsGranted();
          } else {
            updateUi();
          }
        } else {
          //result arrived right after the request, so no dialog was shown: the user has to go to the settings
          permissionState = PERMISSION_NOT_GRANTED;
          updateUi();
        }
        break;
    }
  }

  public final void onPermissionsGranted() {
    updateConsentStatus();
    // Any mode other than NORMAL always yields RESHOWN, so that path finishes after one answer; in
    // NORMAL mode the prompt finishes only once nothing else is pending.
    if (permissionState == PERMISSION_GRANTED || permissionState == PERMISSION_GRANTED_CONSENT_RESHOWN) {
      PartnerProxy.instance.start();
      finishWithWidget();
    } else {
      updateUi();
    }
  }

  // hook for subclasses, called first in onCreate
  public void initViews() {
  }

  /**
   * Ends the prompt; the widget subclass first hands the widget id back to the widget host.
   */
  public void finishWithWidget() {
    finish();
  }

  public final void setupView() {
    updateConsentStatus();
    // Users who already have everything never see the layout, because the activity finishes before
    // setContentView.
    if (permissionState == PERMISSION_GRANTED) {
      finishWithWidget();
      return;
    }

    setContentView(R.layout.activity_permissions);
    setFinishOnTouchOutside(false);
    //view references
    this.icon = (ImageView) findViewById(R.id.icon);
    message = (TextView) findViewById(R.id.message);
    // Links tapped inside the message open in an external viewer through ACTION_VIEW.
    LinkTextView.LinkClickHandler clickHandler = url -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    LinkTextView movementMethod = new LinkTextView();
    movementMethod.clickHandler = clickHandler;
    message.setMovementMethod(movementMethod);
    header = (TextView) findViewById(R.id.header);
    okButton = (Button) findViewById(R.id.go);
    closeButton = (Button) findViewById(R.id.close);

    //view behavior
    okButton.setOnClickListener(new ConsentClickListener(this, ConsentClickListener.KIND_OK));
    closeButton.setOnClickListener(new ConsentClickListener(this, ConsentClickListener.KIND_CANCEL));
    // Runs after the views are assigned, so the null guard on icon in updateUi now passes.
    updateUi();
  }

  public final void updateConsentStatus() {
    ConsentManager2 cmi2 = ConsentManager2.getInstance();
    int mode = consentMode.mode;

    //partners that are not granted yet
    ArrayList askPartners = new ArrayList<>();
    // This is the manager's live set, not a copy, and it is stored into ConsentStatus below.
    // Example: partners p1 and p2 with p1 granted give askPartners holding only p2's entries and
    // notGrantedPartnerIds {p2}, with both consentIsNeeded and onlySomePartnersNeeded true.
    HashSet grantedPartnerIds = cmi2.grantedPartnerIds;
    for (Partner partner : cmi2.partners) {
      if (!grantedPartnerIds.contains(partner.id)) {
        askPartners.addAll(partner.getPartnerList(this));
      }
    }
    // Sorted by name for a stable order; each entry must be a WrappedString, or the cast in
    // BY_NAME throws.
    Collections.sort(askPartners, BY_NAME);
    HashSet askPartnerIds = cmi2.getAllPartnerIds();
    HashSet notGrantedPartnerIds = new HashSet<>(askPartnerIds);
    notGrantedPartnerIds.removeAll(grantedPartnerIds);

    ConsentStatus status;
    // FORCE_ALL_PARTNERS lists every partner's entries and forces consentIsNeeded and timeIsRight
    // to true, with onlySomePartnersAreNeeded false, so an accept grants all partner ids.
    if (mode == ConsentManager2.MODE_FORCE_ALL_PARTNERS) {
      //all partners are asked
      ArrayList allPartners = new ArrayList<>();
      for (Partner partner : cmi2.partners) {
        allPartners.addAll(partner.getPartnerList(this));
      }
      Collections.sort(allPartners, BY_NAME);
      HashSet allPartnerIds = cmi2.getAllPartnerIds();
      status = new ConsentStatus(true, false, true, allPartners, allPartnerIds, grantedPartnerIds, notGrantedPartnerIds);
    } else {
      boolean consentIsNeeded = !notGrantedPartnerIds.isEmpty();
      boolean onlySomePartnersNeeded = !grantedPartnerIds.isEmpty();
      boolean timeIsRight;
      if (mode != ConsentManager2.MODE_FORCE) {
        //form is shown at most once per consentFormIntervalSeconds
        long lastDisplayed = cmi2.prefs.getLong(ConsentManager2.KEY_CONSENT_FORM_LAST_DISPLAYED, 0L);
        // A missing timestamp reads as 0, so the form is due on first run; the 1000L factor keeps
        // the multiplication in long arithmetic.
        timeIsRight = System.currentTimeMillis() - lastDisplayed > cmi2.consentFormIntervalSeconds * 1000L;
      } else {
        timeIsRight = true;
      }
      // Here the same notGrantedPartnerIds set object serves as both askPartnerIds and
      // notGrantedPartnerIds.
      status = new ConsentStatus(consentIsNeeded, onlySomePartnersNeeded, timeIsRight, askPartners, notGrantedPartnerIds,
                                 grantedPartnerIds, notGrantedPartnerIds);
    }
    consentStatus = status;

    // The checks run in priority order, and the first match wins: a non-NORMAL mode, then
    // foreground location, then background location for the widget subclass, then consent.
    if (consentMode.mode != ConsentManager2.MODE_NORMAL) {
      permissionState = PERMISSION_GRANTED_CONSENT_RESHOWN;
      return;
    }
    if (!PermissionHelper.hasLocationPermission(this)) {
      permissionState = PERMISSION_NOT_GRANTED_LOCATION_REQUIRED;
      return;
    }
    boolean isWidget = this instanceof MeteorWidgetPermissionsActivity;
    if (isWidget) {
      boolean hasBackgroundLocation = false;
      // Below Android Q there is no separate background permission, so foreground location also
      // covers it.
      if (PermissionHelper.isBelowQ) {
        hasBackgroundLocation = PermissionHelper.hasLocationPermission(this);
      } else if (androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_BACKGROUND_LOCATION") == 0) {
        hasBackgroundLocation = true;
      }
      if (!hasBackgroundLocation) {
        permissionState = PERMISSION_NOT_GRANTED_LOCATION_REQUIRED_IN_BACKGROUND;
        return;
      }
    }
    // The widget subclass never reaches the consent state; with location held it goes straight to
    // granted.
    if (!isWidget) {
      if (consentStatus.consentIsNeeded && consentStatus.timeIsRight) {
        permissionState = PERMISSION_NOT_GRANTED_CONSENT_REQUIRED;
        return;
      }
    }
    permissionState = PERMISSION_GRANTED;
  }


  public final void updateUi() {
    // The layout is not inflated yet; setupView calls this again once it is.
    if (icon == null) {
      return;
    }
    // zero-based index of the state
    switch (androidx.constraintlayout.core.g.d(permissionState)) {
      // PERMISSION_GRANTED has no case, so the views keep their previous text.
      case PERMISSION_NOT_GRANTED_CONSENT_REQUIRED - 1:
      case PERMISSION_GRANTED_CONSENT_RESHOWN - 1: {
        // getText keeps any styling spans from the string resource, which getString would drop.
        SpannableStringBuilder messageString = new SpannableStringBuilder();
        messageString.append(getText(R.string.cp_consent_message));
        message.setText(messageString);
        icon.setImageResource(R.drawable.ic_baseline_verified_user_24);
        header.setText(R.string.cp_consent_header);
        okButton.setText(R.string.cp_consent_btn_agree);
        closeButton.setText(R.string.cp_consent_btn_reject);
      }
      break;
      case PERMISSION_NOT_GRANTED_LOCATION_REQUIRED - 1:
        icon.setImageResource(R.drawable.ic_location_on_black_24dp);
        message.setText(R.string.cp_permissions_text);
        header.setText(R.string.cp_permissions_title);
        okButton.setText(R.string.cp_permissions_ok);
        closeButton.setText(R.string.cp_permissions_nok);
        break;
      case PERMISSION_NOT_GRANTED_LOCATION_REQUIRED_IN_BACKGROUND - 1:
        icon.setImageResource(R.drawable.ic_location_on_black_24dp);
        message.setText(R.string.cp_permissions_text2);
        header.setText(R.string.cp_permissions_title2);
        okButton.setText(R.string.cp_permissions_ok2);
        closeButton.setText(R.string.cp_permissions_nok2);
        break;
      case PERMISSION_NOT_GRANTED - 1:
        icon.setImageResource(R.drawable.ic_location_on_black_24dp);
        header.setText(R.string.cp_permissions_to_settings_title);
        message.setText(R.string.cp_permissions_to_settings_text);
        okButton.setText(R.string.cp_permissions_to_settings_button_ok);
        closeButton.setText(R.string.cp_permissions_to_settings_close);
        break;
    }
  }

}
