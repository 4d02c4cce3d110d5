/*
 * Runs in two passes to reveal an ad element and then act on it. When revealable is set and the
 * container is still GONE, the first pass fills in the optional text and image, hides the loading
 * view, shows the container and reposts itself after delayMillis. The next pass, or any pass where
 * revealable is false or the container is already visible, looks up the click action, hands it to
 * the activity and finishes it.
 */
package org.velrolia.lib.ads;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class AdRevealRunnable implements Runnable {
   public final AdActivity activity;
   public final boolean revealable;
   public final View container;
   public final String htmlText;
   public final TextView textView;
   public final BitmapDrawable image;
   public final ImageView imageView;
   public final View loadingView;
   public final int delayMillis;
   public final AdData data;
   public final String clickKey;

   public AdRevealRunnable(AdActivity activity, boolean revealable, View container, String htmlText, TextView textView, BitmapDrawable image, ImageView imageView, View loadingView, int delayMillis, AdData data, String clickKey) {
      this.activity = activity;
      this.revealable = revealable;
      this.container = container;
      this.htmlText = htmlText;
      this.textView = textView;
      this.image = image;
      this.imageView = imageView;
      this.loadingView = loadingView;
      this.delayMillis = delayMillis;
      this.data = data;
      this.clickKey = clickKey;
   }

   @Override
   public final void run() {
      String url;
      int marker;
      AdActivity adActivity;
      if (this.revealable) {
         View container = this.container;
         // GONE acts as the not-yet-shown flag: once the container is made visible below, the
         // reposted run skips this block and goes to the click step.
         if (container.getVisibility() == View.GONE) {
            if (htmlText != null) {
               textView.setVisibility(0);
               textView.setText(Html.fromHtml(this.htmlText));
            }

            if (this.image != null) {
               imageView.setVisibility(0);
               imageView.setImageDrawable(this.image);
            }

            loadingView.setVisibility(8);
            container.setVisibility(0);

            // new Handler() binds to the calling thread's looper, so this pass has to run on a
            // thread that has one, such as the UI thread.
            new Handler().postDelayed(this, (long) delayMillis);
            return;
         }
      }

      // For example, clickKey "positive" reads the params key "positiveClick".
      url = (String) data.getParams().get(this.clickKey.concat("Click"));
      marker = AdActivity.initMarker;
      adActivity = activity;
      adActivity.handleClick(url);
      adActivity.finish();
   }
}
