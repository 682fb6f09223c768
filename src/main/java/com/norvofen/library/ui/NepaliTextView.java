/*
 * Adds nothing to TextView: all three constructors pass straight to the superclass, so it renders
 * and behaves exactly like a plain TextView.
 */
package com.norvofen.library.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView used for text that may be in Nepali.
 */
public class NepaliTextView extends TextView {
    public NepaliTextView(Context context) {
        super(context);
    }

    public NepaliTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NepaliTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
