/*
 * Builds, on its first layout pass, a VideoView sized to the frame's width that plays a local
 * video file for an ad. It attaches listeners that handle playback errors and completion.
 */
package org.velrolia.lib.ads;

import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.io.File;

public final class AdVideoLayout extends FrameLayout {
    public final AdActivity activity;
    public final AdData data;
    public final File videoFile;
    /**
     * Ensures only one VideoView is ever added; onLayout runs on every layout pass, and without
     * this flag each pass would add another player.
     */
    public boolean videoStarted;

    public AdVideoLayout(AdActivity activity, AdActivity context, AdData data, File videoFile) {
        super(context);
        this.activity = activity;
        this.data = data;
        this.videoFile = videoFile;
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (videoStarted) return;

        videoStarted = true;
        VideoView videoView = new VideoView(getContext());
        // The width is read here because the frame's size is known only once layout has run.
        LayoutParams params = new LayoutParams(getWidth(), LayoutParams.WRAP_CONTENT);

        addView(videoView, params);
        videoView.setOnErrorListener(new VideoErrorListener(this, params));
        videoView.setOnCompletionListener(new VideoCompletionListener(this, videoView));
        videoView.setVideoURI(Uri.fromFile(videoFile));
        videoView.start();
    }
}
