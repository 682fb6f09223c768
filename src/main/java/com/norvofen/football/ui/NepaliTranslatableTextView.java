/*
 * Text view that chooses its text by the current app language and localizes all plain text set on
 * it. The Translatable overload picks source text for "ne" and translated text otherwise. The
 * overridden setText runs every string through LanguageUtility before display.
 */
package com.norvofen.football.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norvofen.library.ui.NepaliTextView;
import com.norvofen.library.util.LanguageUtility;
import com.norvofen.library.util.Translatable;

public class NepaliTranslatableTextView extends NepaliTextView {
    public NepaliTranslatableTextView(Context context) {
        super(context);
    }

    public NepaliTranslatableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NepaliTranslatableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The chosen string reaches the overridden setText below through TextView's
     * setText(CharSequence), so it is localized again there.
     */
    public void setText(Translatable translatable) {
        String language = LanguageUtility.getCurrentLanguage(getContext());
        if ("ne".equals(language)) {
            setText(translatable.getSourceText());
        } else {
            setText(translatable.getTranslatedText());
        }
    }

    /**
     * TextView's other setText overloads end here, so all text gets localized. Text that
     * localizing leaves unchanged, null included, is set as given, spans and all.
     */
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        String textString = text == null ? null : text.toString();
        String localized = LanguageUtility.getLocalizedString(getContext(), textString);
        super.setText(textString == null || textString.equals(localized) ? text : localized, type);
    }
}
