package org.velrolia.lib.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.File;

/**
 * Shows the ad named by the extras "ad-id" and "ads-path" (AdManager.showAd) in the form its
 * AdData type asks for. Every answer is sent to the AdEventTracker and may open a click url.
 */
public final class AdActivity extends Activity {
    public static int initMarker;

    public String adId;
    public File adFolder;
    public AdData data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adId = getIntent().getStringExtra("ad-id");
        adFolder = new File(getIntent().getStringExtra("ads-path"), adId);
        data = AdData.load(adFolder);
        if (data == null || data.getType() == null) {
            finish();
            return;
        }
        logEvent("show");
        switch (AdTypeSwitchMap.$SwitchMap$org$velrolia$lib$ads$AdData$Type[data.getType().ordinal()]) {
            case 1:
                showHtml();
                break;
            case 2:
                showImage();
                break;
            case 3:
                showDialog(false);
                break;
            case 4:
                showDialog(true);
                break;
            case 5:
                showStars();
                break;
            case 6:
                showVideo();
                break;
            default:
                finish();
        }
    }

    private String param(String key) {
        Object value = data.getParams().get(key);
        return value == null ? null : value.toString();
    }

    private LinearLayout page() {
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(Color.WHITE);
        setContentView(page);
        return page;
    }

    private void button(LinearLayout parent, String textKey, View.OnClickListener listener) {
        if (param(textKey) != null) {
            Button button = new Button(this);
            button.setText(param(textKey));
            button.setOnClickListener(listener);
            parent.addView(button);
        }
    }

    private void showHtml() {
        LinearLayout page = page();
        TextView text = new TextView(this);
        text.setText(Html.fromHtml(String.valueOf(param("html"))));
        page.addView(text);
        button(page, "positiveText", new AdClickListener(this, 1, data));
        button(page, "negativeText", new AdClickListener(this, 2, data));
        button(page, "neutralText", new AdClickListener(this, 0, data));
    }

    private void showImage() {
        LinearLayout page = page();
        ImageView image = new ImageView(this);
        image.setImageDrawable(loadImage(data, "img1"));
        image.setOnClickListener(new AdClickListener(this, 5, data));
        page.addView(image);
        button(page, "negativeText", new AdClickListener(this, 4, data));
        button(page, "neutralText", new AdClickListener(this, 3, data));
    }

    private void showDialog(boolean withNeutral) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(param("title"))
                .setMessage(param("text"))
                .setPositiveButton(param("positiveText"), new DialogClickListener(this, data, 0))
                .setNegativeButton(param("negativeText"), new DialogClickListener(this, data, 1))
                .setOnCancelListener(new DialogCancelListener(this));
        if (withNeutral) {
            builder.setNeutralButton(param("neutralText"), new DialogClickListener(this, data, 2));
        }
        builder.show();
    }

    /**
     * A rating at or above "threshold" reveals the positive answer, a lower one the negative; with
     * a "submitText" button the rating only counts when submitted.
     */
    private void showStars() {
        LinearLayout page = page();
        TextView question = new TextView(this);
        question.setText(Html.fromHtml(String.valueOf(param("html"))));
        page.addView(question);
        RatingBar ratingBar = new RatingBar(this);
        ratingBar.setNumStars(5);
        page.addView(ratingBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout result = new LinearLayout(this);
        result.setOrientation(LinearLayout.VERTICAL);
        result.setVisibility(View.GONE);
        TextView resultText = new TextView(this);
        resultText.setVisibility(View.GONE);
        ImageView resultImage = new ImageView(this);
        resultImage.setVisibility(View.GONE);
        result.addView(resultText);
        result.addView(resultImage);
        page.addView(result);
        ProgressBar loading = new ProgressBar(this);
        loading.setVisibility(View.GONE);
        page.addView(loading);
        String threshold = param("threshold");
        Float thresholdValue = threshold == null ? null : Float.valueOf(threshold);
        AdRevealRunnable positive = new AdRevealRunnable(this, true, result, param("positiveHtml"), resultText,
                loadImage(data, "positiveImg"), resultImage, loading, 2000, data, "positive");
        AdRevealRunnable negative = new AdRevealRunnable(this, true, result, param("negativeHtml"), resultText,
                loadImage(data, "negativeImg"), resultImage, loading, 2000, data, "negative");
        boolean withSubmit = param("submitText") != null;
        Button submit = new Button(this);
        if (withSubmit) {
            submit.setText(param("submitText"));
            submit.setEnabled(false);
            submit.setOnClickListener(new RatingSubmitListener(this, thresholdValue, ratingBar, positive, negative));
            page.addView(submit);
        }
        ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this, withSubmit, positive, negative,
                thresholdValue, Color.GRAY, submit, submit.getTextColors()));
    }

    private void showVideo() {
        LinearLayout page = page();
        page.addView(new AdVideoLayout(this, this, data, new File(adFolder, String.valueOf(param("video")))),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        button(page, "positiveText", new AdClickListener(this, 8, data));
        button(page, "negativeText", new AdClickListener(this, 9, data));
        button(page, "neutralText", new AdClickListener(this, 7, data));
    }

    /** Opens the url of an answer; no url or no app for it leaves it at that. */
    public void handleClick(String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /** Sends "ad" / the parts joined by ':' / the ad id to the AdEventTracker. */
    public void logEvent(Object... parts) {
        AdEventTracker tracker = AdManager.INSTANCE.listener;
        if (tracker == null) {
            return;
        }
        StringBuilder action = new StringBuilder();
        for (Object part : parts) {
            action.append(action.length() == 0 ? "" : ":").append(part);
        }
        tracker.sendEvent("ad", action.toString(), adId);
    }

    /** The image file that param key names in the ad folder, or null. */
    public BitmapDrawable loadImage(AdData data, String key) {
        Object name = data.getParams().get(key);
        if (name == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(new File(adFolder, name.toString()).getPath());
        return bitmap == null ? null : new BitmapDrawable(getResources(), bitmap);
    }
}
