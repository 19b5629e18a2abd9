package com.wrapp.floatlabelededittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the FloatLabeledEditText widget (the served 0.0.6 lacks the members the forms
 * call): an EditText taking android:hint and android:inputType from the layout, under a label that
 * shows the hint once the field holds text. The text is kept across recreation under the widget's
 * id.
 */
public class FloatLabeledEditText extends LinearLayout {

    private static final int[] ATTRS = {android.R.attr.hint, android.R.attr.inputType};

    private final TextView hintView;
    private final EditText editText;

    public FloatLabeledEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        CharSequence hint = a.getText(0);
        int inputType = a.getInt(1, InputType.TYPE_CLASS_TEXT);
        a.recycle();

        hintView = new TextView(context);
        hintView.setText(hint);
        hintView.setVisibility(INVISIBLE);
        editText = new EditText(context);
        editText.setHint(hint);
        editText.setInputType(inputType);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows or hides the label at once, whereas the library's widget animates the
                // floating label in and out.
                hintView.setVisibility(s.length() == 0 ? INVISIBLE : VISIBLE);
            }
        });
        addView(hintView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(editText, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public EditText getEditText() {
        return editText;
    }

    public Editable getText() {
        return editText.getText();
    }

    public String getTextString() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void setError(CharSequence error) {
        editText.setError(error);
    }

    public void setErrorResource(int resId) {
        setError(getContext().getString(resId));
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable("super", super.onSaveInstanceState());
        state.putString("text", getTextString());
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("super"));
        setText(bundle.getString("text"));
    }
}
