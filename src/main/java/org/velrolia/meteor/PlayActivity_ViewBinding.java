/*
 * Binds PlayActivity's message and header TextViews and its go and close buttons, and attaches
 * listeners that call the activity's go and close methods. Lookups use ViewLookup, and unbind
 * releases nothing.
 */
package org.velrolia.meteor;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import binding.ClickListener;
import binding.ViewLookup;

public class PlayActivity_ViewBinding implements Unbinder {
  public PlayActivity_ViewBinding(PlayActivity target, View source) {
    View view;
    target.message = ViewLookup.castView(ViewLookup.findView(source, R.id.message, "field 'message'"), R.id.message, "field 'message'", TextView.class);
    target.header = ViewLookup.castView(ViewLookup.findView(source, R.id.header, "field 'header'"), R.id.header, "field 'header'", TextView.class);
    view = ViewLookup.findView(source, R.id.go, "field 'go' and method 'go'");
    // go and close are cast to androidx.appcompat.widget.g_2, so the layout's views must be of
    // that type.
    target.go = ViewLookup.castView(view, R.id.go, "field 'go'", androidx.appcompat.widget.g_2.class);
    view.setOnClickListener(new GoClickListener(target));
    view = ViewLookup.findView(source, R.id.close, "field 'close' and method 'close'");
    target.close = ViewLookup.castView(view, R.id.close, "field 'close'", androidx.appcompat.widget.g_2.class);
    view.setOnClickListener(new CloseClickListener(target));
  }

  @Override
  public void unbind() {
  }

  /**
   * The nested listeners extend the binding package's ClickListener and forward doClick to the
   * activity they were built with.
   */
  static final class GoClickListener extends ClickListener {
    private final PlayActivity playActivity;

    GoClickListener(PlayActivity playActivity) {
      this.playActivity = playActivity;
    }

    @Override
    public final void doClick() {
      playActivity.go();
    }
  }

  /**
   * Calls PlayActivity.close for the close button.
   */
  static final class CloseClickListener extends ClickListener {
    private final PlayActivity playActivity;

    CloseClickListener(PlayActivity playActivity) {
      this.playActivity = playActivity;
    }

    @Override
    public final void doClick() {
      playActivity.close();
    }
  }
}
