/*
 * Tracks one touch at a time over a TextView's hashtag spans. A down finds the span under the
 * finger, marks it pressed and selects its text. Later events of that gesture are consumed until
 * an up or a cancel clears the press and the selection. The span is clicked only when the up lands
 * on the same span the down hit.
 */
package app.velrora.com.ui.widget;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Lets the HashTagClickableSpans of a text be tapped: the span under a touch shows pressed until
 * the touch ends, and a touch that ends on it clicks it.
 */
public class HashTagLinkMovementMethod extends LinkMovementMethod {

    /**
     * Set on a down and cleared on an up or a cancel; while it is null the gesture did not start
     * on a span, and every event is passed on.
     */
    private HashTagClickableSpan pressedSpan;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            pressedSpan = getSpan(widget, buffer, event);
            if (pressedSpan != null) {
                pressedSpan.setPressed(true);
                Selection.setSelection(buffer, buffer.getSpanStart(pressedSpan), buffer.getSpanEnd(pressedSpan));
                widget.invalidate();
                return true;
            }
            return false;
        }
        if (pressedSpan == null) {
            return false;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            HashTagClickableSpan span = pressedSpan;
            span.setPressed(false);
            pressedSpan = null;
            Selection.removeSelection(buffer);
            widget.invalidate();
            if (action == MotionEvent.ACTION_UP && span == getSpan(widget, buffer, event)) {
                span.onClick(widget);
            }
        }
        return true;
    }

    private HashTagClickableSpan getSpan(TextView widget, Spannable buffer, MotionEvent event) {
        // Converts view coordinates to layout coordinates by removing padding and adding scroll;
        // for example, a touch at x 50 with 10 padding and no scroll maps to 40.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        if (widget.getLayout() == null) {
            return null;
        }
        int line = widget.getLayout().getLineForVertical(y);
        int offset = widget.getLayout().getOffsetForHorizontal(line, x);
        // When several spans cover the offset, the first one in the array is taken.
        HashTagClickableSpan[] spans = buffer.getSpans(offset, offset, HashTagClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
