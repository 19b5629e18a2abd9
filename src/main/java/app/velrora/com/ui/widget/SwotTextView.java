package app.velrora.com.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.devspark.robototextview.widget.RobotoTextView;
import com.caltebex.network.util.StringUtils;

public class SwotTextView extends RobotoTextView {


    public SwotTextView(Context context) {
        super(context);
    }

    public SwotTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SwotTextView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    /**
     * Sets the text and hides the view when there is nothing to show. Strings are tested with
     * StringUtils.isBlankOrNullStringHardCoded; other CharSequences only for null or empty.
     */
    public void setCustomText(CharSequence charSequence) {
        boolean hideText = false;
        if (charSequence instanceof String) {
            String string = (String) charSequence;
            if (StringUtils.isBlankOrNullStringHardCoded(string)) {
                hideText = true;
            }
        } else if (charSequence == null || charSequence.length() == 0) {
            hideText = true;
        }
        setText(charSequence);
        setVisibility(hideText ? GONE : VISIBLE);
    }
}
