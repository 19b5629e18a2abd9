/*
 * Clickable span for a hash tag inside text. It draws white text normally and the app's main color
 * while pressed, with no underline, and a click opens the search screen with the tag as its query.
 * The pressed flag is set from outside through setPressed and only takes effect when the text is
 * next drawn.
 */
package app.velrora.com.ui.widget;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.velrora.com.ui.activity.SearchActivity;
import app.velrora.com.util.UIUtil;

import com.caltebex.network.util.StringUtils;

public class HashTagClickableSpan extends ClickableSpan {
    private boolean mIsPressed;
    private int mPressedBackgroundColor;
    private int mNormalTextColor;
    private int mPressedTextColor;

    private final String hashTag;

    public HashTagClickableSpan(String hashTag) {
        this.hashTag = hashTag;

        mPressedBackgroundColor = Color.TRANSPARENT;
        mNormalTextColor = Color.WHITE;
        mPressedTextColor = UIUtil.MAIN_COLOR;
    }

    @Override
    public void onClick(View widget) {
        // A blank tag turns the click into a no-op, so no empty search is started.
        if (!StringUtils.isBlank(hashTag)) {
            Context context = widget.getContext();
            Intent intent = new Intent(context, SearchActivity.class);
            intent.setAction(Intent.ACTION_SEARCH);
            intent.putExtra(SearchManager.QUERY, this.hashTag);
            context.startActivity(intent);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(mIsPressed ? mPressedTextColor : mNormalTextColor);
        // The background is transparent in both states, because the pressed background color is
        // also transparent.
        ds.bgColor = mIsPressed ? mPressedBackgroundColor : Color.TRANSPARENT;
        ds.setUnderlineText(false);
    }

    public void setPressed(boolean isPressed) {
        mIsPressed = isPressed;
    }

}
