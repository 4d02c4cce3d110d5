/*
 * Binds PinActivity by storing the name field and its wrapper, the info text, the colour radio
 * group, the image and three buttons on the target. It then wires go, close and save to the
 * activity's go, delete and save methods. Lookups go through ViewLookup, and each listener extends
 * the binding package's ClickListener, whose doClick takes no view. unbind releases nothing.
 */
package org.velrolia.meteor;

import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

import binding.ClickListener;
import binding.ViewLookup;

public class PinActivity_ViewBinding implements Unbinder {
  public PinActivity_ViewBinding(PinActivity target, View source) {
    View view;
    target.text = ViewLookup.castView(ViewLookup.findView(source, R.id.pin_name, "field 'text'"), R.id.pin_name, "field 'text'", TextInputEditText.class);
    target.info = ViewLookup.castView(ViewLookup.findView(source, R.id.info, "field 'info'"), R.id.info, "field 'info'", MaterialTextView.class);
    target.text_wrapper = ViewLookup.castView(ViewLookup.findView(source, R.id.pin_name_wrapper, "field 'text_wrapper'"), R.id.pin_name_wrapper, "field 'text_wrapper'", TextInputLayout.class);
    target.colorsRG = ViewLookup.castView(ViewLookup.findView(source, R.id.pin_color, "field 'colorsRG'"), R.id.pin_color, "field 'colorsRG'", RadioGroup.class);
    target.image = ViewLookup.castView(ViewLookup.findView(source, R.id.pin_image, "field 'image'"), R.id.pin_image, "field 'image'", AppCompatImageView.class);
    // Each button view is looked up once into view, stored as a MaterialButton field and then
    // given its listener.
    view = ViewLookup.findView(source, R.id.go, "field 'go' and method 'go'");
    target.go = ViewLookup.castView(view, R.id.go, "field 'go'", MaterialButton.class);
    view.setOnClickListener(new GoClickListener(target));
    // The close button calls delete rather than a close method, so a rename on either side must
    // keep this pairing.
    view = ViewLookup.findView(source, R.id.close, "field 'close' and method 'delete'");
    target.close = ViewLookup.castView(view, R.id.close, "field 'close'", MaterialButton.class);
    view.setOnClickListener(new DeleteClickListener(target));
    view = ViewLookup.findView(source, R.id.save, "field 'save' and method 'save'");
    target.save = ViewLookup.castView(view, R.id.save, "field 'save'", MaterialButton.class);
    view.setOnClickListener(new SaveClickListener(target));
  }

  @Override
  public void unbind() {
  }

  /**
   * Each nested listener holds the activity it was built with and only forwards doClick to one of
   * that activity's methods.
   */
  static final class GoClickListener extends ClickListener {
    private final PinActivity pinActivity;

    GoClickListener(PinActivity pinActivity) {
      this.pinActivity = pinActivity;
    }

    @Override
    public final void doClick() {
      pinActivity.go();
    }
  }

  /**
   * Target of the close button: doClick calls PinActivity.delete.
   */
  static final class DeleteClickListener extends ClickListener {
    private final PinActivity pinActivity;

    DeleteClickListener(PinActivity pinActivity) {
      this.pinActivity = pinActivity;
    }

    @Override
    public final void doClick() {
      pinActivity.delete();
    }
  }

  static final class SaveClickListener extends ClickListener {
    private final PinActivity pinActivity;

    SaveClickListener(PinActivity pinActivity) {
      this.pinActivity = pinActivity;
    }

    @Override
    public final void doClick() {
      pinActivity.save();
    }
  }
}
