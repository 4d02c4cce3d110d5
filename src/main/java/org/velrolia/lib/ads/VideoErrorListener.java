/*
 * On a playback error, clears the video frame and shows the imgFallback image in its place with
 * the video's layout params, or leaves the frame empty if no image loads.
 */
package org.velrolia.lib.ads;

import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.widget.FrameLayout;
import android.widget.ImageView;

public final class VideoErrorListener implements android.media.MediaPlayer.OnErrorListener {
    public final AdVideoLayout container;
    public final FrameLayout.LayoutParams params;

    public VideoErrorListener(AdVideoLayout container, FrameLayout.LayoutParams params) {
        this.container = container;
        this.params = params;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        AdVideoLayout container = this.container;
        container.removeAllViews();

        int marker = AdActivity.initMarker;
        BitmapDrawable image = container.activity.loadImage(container.data, "imgFallback");
        if (image == null) return true;

        ImageView imageView = new ImageView(container.getContext());
        imageView.setImageDrawable(image);
        container.addView(imageView, params);

        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        return true;
    }
}
