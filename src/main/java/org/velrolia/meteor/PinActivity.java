/*
 * Lets the user name and colour one pin: either a stored pin whose id arrives as EXTRA_EDIT, or a
 * new one at EXTRA_LAT and EXTRA_LON. onCreate inflates the layout, checks that every required
 * view exists, wires the buttons and colour group to listener objects, then loads or creates
 * position and shows either the new-pin layout or the edit layout. savePosition copies the name
 * and checked colour into position, gives it an id if it has none, stores it through PositionStore
 * and finishes with RESULT_OK. onCreate finishes the activity when it cannot set position.
 */
package org.velrolia.meteor;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatImageView;
import org.velrolia.meteor.databinding.ActivityPinBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.google.gson.Gson;

import java.util.UUID;

public class PinActivity extends BaseActivity {
    public static final int NONE = 0;
    /**
     * Shared store from PositionStore.getInstance, also used to read the pin being edited.
     */
    public PositionStore positionStore;
    /**
     * The pin being edited or created; if onCreate cannot resolve it, the activity finishes.
     */
    public Position position;
    /**
     * Holds the close, go, info, colour group, pin image, name field and save views.
     */
    public ActivityPinBinding binding;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched first, so the legacy migration in getInstance has run before any pin is read.
        positionStore = PositionStore.getInstance(this);
        getDelegate().requestWindowFeature(1);
        // Inflated without a parent, so the frame itself becomes the content view.
        FrameLayout frameLayout = (FrameLayout) getLayoutInflater().inflate(R.layout.activity_pin, null, false);
        // Each required view is looked up in turn, and the first one missing throws a
        // NullPointerException naming its resource, so the layout must keep every id checked here.
        MaterialButton close = (MaterialButton) frameLayout.findViewById(R.id.close);
        if (close == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(frameLayout.getResources().getResourceName(R.id.close)));
        } else {
            MaterialButton go = (MaterialButton) frameLayout.findViewById(R.id.go);
            if (go == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(frameLayout.getResources().getResourceName(R.id.go)));
            } else {
                if (((MaterialTextView) frameLayout.findViewById(R.id.header)) == null) {
                    throw new NullPointerException("Missing required view with ID: ".concat(frameLayout.getResources().getResourceName(R.id.header)));
                } else {
                    MaterialTextView info = (MaterialTextView) frameLayout.findViewById(R.id.info);
                    if (info == null) {
                        throw new NullPointerException("Missing required view with ID: ".concat(frameLayout.getResources().getResourceName(R.id.info)));
                    } else {
                        RadioGroup pinColor = (RadioGroup) frameLayout.findViewById(R.id.pin_color);
                        if (pinColor == null) {
                            throw new NullPointerException("Missing required view with ID: ".concat(frameLayout.getResources().getResourceName(R.id.pin_color)));
                        } else {
                            if (((MaterialRadioButton) frameLayout.findViewById(R.id.pin_color_1)) == null) {
                                throw new NullPointerException("Missing required view with ID: ".concat(frameLayout.getResources().getResourceName(R.id.pin_color_1)));
                            } else if (((MaterialRadioButton) frameLayout.findViewById(R.id.pin_color_2)) == null) {
                                throw new NullPointerException("Missing required view with ID: ".concat(frameLayout.getResources().getResourceName(R.id.pin_color_2)));
                            } else if (((MaterialRadioButton) frameLayout.findViewById(R.id.pin_color_3)) == null) {
                                throw new NullPointerException("Missing required view with ID: ".concat(frameLayout.getResources().getResourceName(R.id.pin_color_3)));
                            } else if (((MaterialRadioButton) frameLayout.findViewById(R.id.pin_color_4)) == null) {
                                throw new NullPointerException("Missing required view with ID: ".concat(frameLayout.getResources().getResourceName(R.id.pin_color_4)));
                            } else if (((MaterialRadioButton) frameLayout.findViewById(R.id.pin_color_5)) == null) {
                                throw new NullPointerException("Missing required view with ID: ".concat(frameLayout.getResources().getResourceName(R.id.pin_color_5)));
                            } else {
                                AppCompatImageView pinImage = (AppCompatImageView) frameLayout.findViewById(R.id.pin_image);
                                if (pinImage == null) {
                                    throw new NullPointerException("Missing required view with ID: ".concat(frameLayout.getResources().getResourceName(R.id.pin_image)));
                                } else {
                                    TextInputEditText pinName = (TextInputEditText) frameLayout.findViewById(R.id.pin_name);
                                    if (pinName == null) {
                                        throw new NullPointerException("Missing required view with ID: ".concat(frameLayout.getResources().getResourceName(R.id.pin_name)));
                                    } else if (((TextInputLayout) frameLayout.findViewById(R.id.pin_name_wrapper)) == null) {
                                        throw new NullPointerException("Missing required view with ID: ".concat(frameLayout.getResources().getResourceName(R.id.pin_name_wrapper)));
                                    } else {
                                        MaterialButton save = (MaterialButton) frameLayout.findViewById(R.id.save);
                                        if (save == null) {
                                            throw new NullPointerException("Missing required view with ID: ".concat(frameLayout.getResources().getResourceName(R.id.save)));
                                        } else {
                                            // Only views used later go into the binding; header,
                                            // pin_name_wrapper and the five colour buttons are
                                            // only checked for presence.
                                            ActivityPinBinding binding = new ActivityPinBinding();
                                            binding.a_3 = close;
                                            binding.b = go;
                                            binding.c = info;
                                            binding.d = pinColor;
                                            binding.e = pinImage;
                                            binding.f = pinName;
                                            binding.g = save;
                                            this.binding = binding;
                                            // The go button gets listener mode 1, save gets 2 and
                                            // close gets 0.
                                            setContentView(frameLayout);

                                            ((MaterialButton) this.binding.b).setOnClickListener(new PinClickListener(this, 1));
                                            ((MaterialButton) this.binding.g).setOnClickListener(new PinClickListener(this, 2));
                                            ((MaterialButton) this.binding.a_3).setOnClickListener(new PinClickListener(this, 0));

                                            // A touch outside the window finishes the activity
                                            // without calling savePosition.
                                            setFinishOnTouchOutside(true);
                                            ((RadioGroup) this.binding.d).setOnCheckedChangeListener(new PinRadioListener(this));
                                            // EXTRA_EDIT carries a stored pin's id, as the marker
                                            // overlay sends on tap; its presence selects edit
                                            // mode.
                                            String edit = getIntent().getStringExtra("EXTRA_EDIT");
                                            if (edit != null) {
                                                PositionStore store = this.positionStore;
                                                Position loaded = null;
                                                synchronized (store) {
                                                    // Read under the store lock, the same lock save and
                                                    // loadPositions take; an unknown id leaves position
                                                    // null.
                                                    String json = ((SharedPreferences) store.prefs).getString(edit, null);
                                                    if (json != null) {
                                                        loaded = ((Gson) store.gson).fromJson(json, Position.class);
                                                    }
                                                }
                                                this.position = loaded;
                                            } else {
                                                // Missing extras default to 0.0.
                                                double lat = getIntent().getDoubleExtra("EXTRA_LAT", 0.0);
                                                double lon = getIntent().getDoubleExtra("EXTRA_LON", 0.0);
                                                // A new pin is created only when both coordinates
                                                // are nonzero; 0.0 is also what a missing extra
                                                // yields.
                                                if (!(lat == 0.0 || lon == 0.0)) {
                                                    Position position = new Position();
                                                    this.position = position;
                                                    position.lat = lat;
                                                    position.lon = lon;
                                                }
                                            }
                                            // With no pin to show, the activity closes before any
                                            // view is changed.
                                            if (this.position == null) {
                                                finish();
                                                return;
                                            }
                                            // The stored colour index picks an entry of the g.e(5)
                                            // array, and c.c of that entry is passed to check as
                                            // the radio button id.
                                            int newColor = androidx.constraintlayout.core.g.e(5)[this.position.color];
                                            ((RadioGroup) this.binding.d).check(com.google.android.datatransport.runtime.backends.c.c(newColor));
                                            // No id means the pin has never been saved: info and
                                            // go are shown, save and close are hidden, and the
                                            // name field gets focus.
                                            if (this.position.id == null) {
                                                ((MaterialTextView) this.binding.c).setVisibility(0);
                                                ((MaterialButton) this.binding.b).setVisibility(0);
                                                ((MaterialButton) this.binding.g).setVisibility(8);
                                                ((MaterialButton) this.binding.a_3).setVisibility(8);
                                                ((MaterialTextView) this.binding.c).setVisibility(View.VISIBLE);
                                                ((TextInputEditText) this.binding.f).requestFocus();
                                                // The soft keyboard is requested for the name field,
                                                // so a name can be typed at once.
                                                Context context = ((TextInputEditText) this.binding.f).getContext();
                                                ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(((TextInputEditText) this.binding.f), 1);
                                                return;
                                            }
                                            ((MaterialButton) this.binding.b).setVisibility(8);
                                            ((MaterialButton) this.binding.g).setVisibility(View.VISIBLE);
                                            ((MaterialButton) this.binding.a_3).setVisibility(View.VISIBLE);
                                            ((TextInputEditText) this.binding.f).setText(this.position.name);
                                            ((MaterialTextView) this.binding.c).setVisibility(View.GONE);
                                            // Edit mode: go and info are hidden, save and close
                                            // are shown, and the name field is prefilled.
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Must run only after onCreate has set both position and binding.
     */
    public final void savePosition() {
        this.position.name = ((TextInputEditText) this.binding.f).getText().toString();
        // getCheckedRadioButtonId returns -1 when nothing is checked; then no colour matches and
        // newColor stays 0.
        int checkedId = ((RadioGroup) this.binding.d).getCheckedRadioButtonId();
        // find the pin color whose radio button is checked
        int newColor = 0;
        for (int color : androidx.constraintlayout.core.g.e(5)) {
            if (com.google.android.datatransport.runtime.backends.c.c(color) == checkedId) {
                newColor = color;
                break;
            }
        }
        // The value stored here is later used by onCreate and loadPositions as an index into the
        // g.e(5) array.
        this.position.color = androidx.constraintlayout.core.g.d(newColor);

        // A new pin gets a random UUID; an edited pin keeps its id, so save overwrites its earlier
        // entry under the same key.
        if (this.position.id == null) {
            this.position.id = UUID.randomUUID().toString();
        }
        // save also clears the store's cached list, so the next loadPositions parses every pin
        // again.
        this.positionStore.save(this.position);
        // RESULT_OK reaches the activity that started this one with request code 101.
        PinActivity.this.setResult(Activity.RESULT_OK);
        finish();
    }
}
