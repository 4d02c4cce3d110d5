// Stand-in for the Obrazo SDK's YouTube player controls (com.obrazo.sdk.youtube.ui), which are not in the tree
// nor served: the seek bar (n) and the player view (d) that AdClickListener reads to open the video at its
// position.
package com.obrazo.sdk.youtube.ui;

import android.view.View;
import android.widget.SeekBar;

public class DefaultPlayerUIController {
    public final View d;
    public final SeekBar n;

    public DefaultPlayerUIController(View playerView, SeekBar seekBar) {
        this.d = playerView;
        this.n = seekBar;
    }
}
