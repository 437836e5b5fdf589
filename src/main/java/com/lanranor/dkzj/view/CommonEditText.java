/*
 * The constructor adds a TextWatcher whose afterTextChanged passes the full current text, as a
 * String, to the one listener set through setOnTextChaged, if there is one.
 */
package com.lanranor.dkzj.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that reports its whole text after each change, for the word counters under input boxes.
 */
public class CommonEditText extends EditText {

    private TextChangeListener textChangeListener;

    public CommonEditText(Context context) {
        this(context, null);
    }

    public CommonEditText(Context context, AttributeSet attrs) {
        // Passing editTextStyle as the default style keeps the usual EditText look when the view
        // is built from XML.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CommonEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textChangeListener != null) {
                    textChangeListener.onTextChanged(s.toString());
                }
            }
        });
    }

    /**
     * Sets the hint colour from a colour resource.
     */
    public void setHintColor(Context context, int colorRes) {
        setHintTextColor(context.getResources().getColor(colorRes));
    }

    public void setOnTextChaged(TextChangeListener listener) {
        // Only one listener is held: a later call replaces the earlier one, and null stops the
        // reports.
        this.textChangeListener = listener;
    }

    public interface TextChangeListener {
        void onTextChanged(String text);
    }
}
