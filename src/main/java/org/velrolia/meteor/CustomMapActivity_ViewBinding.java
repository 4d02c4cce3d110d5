/*
 * Binds CustomMapActivity's views: three TextViews and two buttons are looked up in the source
 * view and stored on the target's fields. The go and close buttons get listeners that call the
 * activity's go and close methods. Each lookup carries a description naming the field, so a
 * missing or mistyped view fails with a message that points to it.
 */
package org.velrolia.meteor;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CustomMapActivity_ViewBinding implements Unbinder {
  public CustomMapActivity_ViewBinding(CustomMapActivity target, View source) {
    View view;
    target.message = Utils.castView(Utils.findRequiredView(source, R.id.message, "field 'message'"), R.id.message, "field 'message'", TextView.class);
    target.header = Utils.castView(Utils.findRequiredView(source, R.id.header, "field 'header'"), R.id.header, "field 'header'", TextView.class);
    target.url = Utils.castView(Utils.findRequiredView(source, R.id.url, "field 'url'"), R.id.url, "field 'url'", TextView.class);
    // The go view is looked up once, then both stored in its field and given the click listener;
    // the close button below follows the same pattern.
    view = Utils.findRequiredView(source, R.id.go, "field 'go' and method 'go'");
    target.go = Utils.castView(view, R.id.go, "field 'go'", androidx.appcompat.widget.AppCompatButton.class);
    view.setOnClickListener(new GoClickListener(target));
    view = Utils.findRequiredView(source, R.id.close, "field 'close' and method 'close'");
    target.close = Utils.castView(view, R.id.close, "field 'close'", androidx.appcompat.widget.AppCompatButton.class);
    view.setOnClickListener(new CloseClickListener(target));
  }

  /**
   * Both nested listeners extend ButterKnife's DebouncingOnClickListener, which ignores further
   * clicks until the main thread re-enables it. Their doClick methods only forward to the
   * activity.
   */
  static final class GoClickListener extends DebouncingOnClickListener {
    private final CustomMapActivity mapActivity;

    GoClickListener(CustomMapActivity mapActivity) {
      this.mapActivity = mapActivity;
    }

    @Override
    public final void doClick(android.view.View v) {
      mapActivity.go();
    }
  }

  static final class CloseClickListener extends DebouncingOnClickListener {
    private final CustomMapActivity mapActivity;

    CloseClickListener(CustomMapActivity mapActivity) {
      this.mapActivity = mapActivity;
    }

    @Override
    public final void doClick(android.view.View v) {
      mapActivity.close();
    }
  }

  /**
   * The views stay bound; nothing to release.
   */
  @Override
  public void unbind() {
  }
}
