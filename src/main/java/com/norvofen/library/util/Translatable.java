/*
 * Pairs a piece of text in translated form with the source text it came from.
 */
package com.norvofen.library.util;

public interface Translatable {
    public String getTranslatedText();

    public String getSourceText();
}
