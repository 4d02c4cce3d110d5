package org.velrolia.meteor;

import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.google.android.material.textfield.TextInputEditText;

import org.velrolia.meteor.databinding.ActivityCustomMapBinding;

/**
 * Dialog-style screen that takes a tile-server URL template for the custom map. Meteor starts it
 * for result 22 and switches to the custom map on RESULT_OK.
 */
public class CustomMapActivity extends BaseActivity {
    public TextView message;
    public TextView header;
    public TextView url;
    public AppCompatButton go;
    public AppCompatButton close;
    public ActivityCustomMapBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDelegate().requestWindowFeature(1);
        setContentView(R.layout.activity_custom_map);
        // What ButterKnife.bind(this) does: the generated binding wires the views.
        new CustomMapActivity_ViewBinding(this, getWindow().getDecorView());
        binding = new ActivityCustomMapBinding((TextInputEditText) url);
        url.setText((String) getSetting(Setting.SETTING_CUSTOM_MAP));
        setFinishOnTouchOutside(false);
    }

    /**
     * Saves the URL only when it is a network URL holding the {z}, {x} and {y} placeholders that
     * MeteorTileSource fills; otherwise the message says it is invalid and the screen stays.
     */
    public void go() {
        String text = url.getText().toString().trim();
        if (!URLUtil.isNetworkUrl(text) || !text.contains("{z}") || !text.contains("{x}") || !text.contains("{y}")) {
            message.setText(R.string.custom_map_invalid);
            return;
        }
        url.setText(text);
        new ButtonClickListener(this, 1).onClick(go);
    }

    public void close() {
        new ButtonClickListener(this, 0).onClick(close);
    }
}
