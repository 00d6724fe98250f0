/*
 * Applies a typeface loaded from app assets to the spanned text, using the same typeface when
 * drawing and when measuring it.
 */
package com.eltanix.urban.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Sets the Typeface loaded from assets/fonts/<fontName>.ttf on the text it spans.
 */
public class CustomTypefaceSpan extends TypefaceSpan {

    /**
     * Loaded once in the constructor and reused on every draw and measure pass.
     */
    private final Typeface typeface;

    public CustomTypefaceSpan(String family, Context context, String fontName) {
        // Both overrides below ignore the family passed here and set the loaded typeface.
        super(family);
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName + ".ttf");
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.setTypeface(typeface);
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        // Measuring must use the drawing font, or layout widths would not match the drawn glyphs.
        textPaint.setTypeface(typeface);
    }
}
