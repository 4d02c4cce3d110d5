/*
 * When the ad video finishes, optionally replaces it with a still image. If the showImgOnFinish
 * param equals "true", ignoring case, it loads the img1 image through the activity, hides the
 * video view and sets the image as the frame's background.
 */
package org.velrolia.lib.ads;

import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

public final class VideoCompletionListener implements android.media.MediaPlayer.OnCompletionListener {
    public final VideoView videoView;
    public final AdVideoLayout container;

    public VideoCompletionListener(AdVideoLayout container, VideoView videoView) {
        this.container = container;
        this.videoView = videoView;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        AdData data = container.data;
        String showImage = (String) data.getParams().get("showImgOnFinish");

        if (showImage != null && showImage.equalsIgnoreCase("true")) {
            int marker = AdActivity.initMarker;
            BitmapDrawable image = container.activity.loadImage(data, "img1");
            // If no image is returned, the video view is left as it is.
            if (image == null) return;

            videoView.setVisibility(View.INVISIBLE);
            container.setBackgroundDrawable(image);
        }
    }
}
