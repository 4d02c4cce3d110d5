/*
 * Routes clicks from ad and player views to one listener, which picks its behaviour from an
 * integer code fixed at construction. Codes 0 to 9 treat target as an AdActivity and payload as
 * AdData. Each reads a click-action string from the ad params under one key, passes it to
 * handleClick, finishes the activity and logs an outcome name. Any other code treats target as a
 * DefaultPlayerUIController and payload as a video id string, and opens a VIEW intent for the
 * YouTube watch page.
 */
package org.velrolia.lib.ads;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obrazo.sdk.youtube.ui.DefaultPlayerUIController;

public final class AdClickListener implements View.OnClickListener {
   /**
    * Selects the branch in onClick. The constructor accepts any int, and every value outside 0 to
    * 9 falls into the player branch, so target and payload must match the chosen code or the casts
    * throw ClassCastException.
    */
   public final int actionType;
   public final Object target;
   public final Object payload;

   public AdClickListener(Object target, int actionType, Object payload) {
      this.actionType = actionType;
      this.target = target;
      this.payload = payload;
   }

   @Override
   public final void onClick(View view) {
      Object target = this.target;
      Object payload = this.payload;
      String clickAction;
      int marker;
      AdActivity adActivity;
      switch (this.actionType) {
         case 0:
            clickAction = (String) ((AdData) payload).getParams().get("neutralClick");
            marker = AdActivity.initMarker;
            adActivity = (AdActivity) target;
            // The action string is null when the params lack the key; it is passed on as is, and
            // handleClick runs before finish and logEvent.
            adActivity.handleClick(clickAction);
            adActivity.finish();
            adActivity.logEvent("neutral");
            return;
         case 1:
            clickAction = (String) ((AdData) payload).getParams().get("positiveClick");
            marker = AdActivity.initMarker;
            adActivity = (AdActivity) target;
            adActivity.handleClick(clickAction);
            adActivity.finish();
            adActivity.logEvent("positive");
            return;
         case 2:
            clickAction = (String) ((AdData) payload).getParams().get("negativeClick");
            marker = AdActivity.initMarker;
            adActivity = (AdActivity) target;
            adActivity.handleClick(clickAction);
            adActivity.finish();
            adActivity.logEvent("negative");
            return;
         // Codes 3 to 5 and 7 to 9 repeat the key and outcome pairs of codes 0 to 2, so several
         // views can share one behaviour under different codes.
         case 3:
            clickAction = (String) ((AdData) payload).getParams().get("neutralClick");
            marker = AdActivity.initMarker;
            adActivity = (AdActivity) target;
            adActivity.handleClick(clickAction);
            adActivity.finish();
            adActivity.logEvent("neutral");
            return;
         case 4:
            clickAction = (String) ((AdData) payload).getParams().get("negativeClick");
            marker = AdActivity.initMarker;
            adActivity = (AdActivity) target;
            adActivity.handleClick(clickAction);
            adActivity.finish();
            adActivity.logEvent("negative");
            return;
         case 5:
            clickAction = (String) ((AdData) payload).getParams().get("positiveClick");
            marker = AdActivity.initMarker;
            adActivity = (AdActivity) target;
            adActivity.handleClick(clickAction);
            adActivity.finish();
            adActivity.logEvent("positive");
            return;
         case 6:
            // The only branch that reads cancelClick; it still logs the outcome as negative, so
            // cancels and negative clicks are counted under the same name.
            clickAction = (String) ((AdData) payload).getParams().get("cancelClick");
            marker = AdActivity.initMarker;
            adActivity = (AdActivity) target;
            adActivity.handleClick(clickAction);
            adActivity.finish();
            adActivity.logEvent("negative");
            return;
         case 7:
            clickAction = (String) ((AdData) payload).getParams().get("neutralClick");
            marker = AdActivity.initMarker;
            adActivity = (AdActivity) target;
            adActivity.handleClick(clickAction);
            adActivity.finish();
            adActivity.logEvent("neutral");
            return;
         case 8:
            clickAction = (String) ((AdData) payload).getParams().get("positiveClick");
            marker = AdActivity.initMarker;
            adActivity = (AdActivity) target;
            adActivity.handleClick(clickAction);
            adActivity.finish();
            adActivity.logEvent("positive");
            return;
         case 9:
            clickAction = (String) ((AdData) payload).getParams().get("negativeClick");
            marker = AdActivity.initMarker;
            adActivity = (AdActivity) target;
            adActivity.handleClick(clickAction);
            adActivity.finish();
            adActivity.logEvent("negative");
            return;
         default:
            DefaultPlayerUIController controller = (DefaultPlayerUIController) target;
            // Appends the progress value as a #t= fragment after the video id; for example, id abc
            // at progress 42 gives watch?v=abc#t=42.
            Uri uri = Uri.parse("http://www.youtube.com/watch?v=" + (String) payload + "#t="
                    + controller.n.getProgress());
            // The intent is started through the context taken from controller.d, and the system
            // picks the app that handles the URL.
            controller.d.getContext().startActivity(new Intent("android.intent.action.VIEW", uri));
      }
   }

}
