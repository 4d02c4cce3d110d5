package org.velrolia.lib.widget;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Movement method for the consent message: a tapped link goes to clickHandler with its URL; other
 * touches behave as in LinkMovementMethod.
 */
public final class LinkTextView extends LinkMovementMethod {

  public interface LinkClickHandler {
    void onLinkClick(String url);
  }

  public LinkClickHandler clickHandler;

  @Override
  public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_UP && clickHandler != null) {
      int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
      int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
      Layout layout = widget.getLayout();
      int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
      URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
      if (links.length > 0) {
        clickHandler.onLinkClick(links[0].getURL());
        return true;
      }
    }
    return super.onTouchEvent(widget, buffer, event);
  }
}
