package org.velrolia.meteor.databinding;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The map's extra buttons in layout main2: Aladin, Klara and the settings sheet.
 */
public final class ExtButtonsBinding {
    public final AppCompatImageView aladin;
    public final AppCompatImageView klara;
    public final AppCompatImageView preferences;

    public ExtButtonsBinding(AppCompatImageView aladin, AppCompatImageView klara, AppCompatImageView preferences) {
        this.aladin = aladin;
        this.klara = klara;
        this.preferences = preferences;
    }
}
