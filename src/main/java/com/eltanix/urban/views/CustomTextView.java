/*
 * Both the XML attribute read during construction and later calls go through setFontName, so the
 * asset path is built in one place.
 */
package com.eltanix.urban.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.eltanix.urban.R;

/**
 * A TextView whose font comes from assets/fonts/<fontName>.ttf, set by the fontName attribute or
 * by setFontName.
 */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        String fontName = typedArray.getString(R.styleable.CustomTextView_fontName);
        // Recycled right after its one read, as TypedArray requires; without the attribute the
        // theme's typeface stays.
        typedArray.recycle();
        if (fontName != null) {
            setFontName(fontName);
        }
    }

    public void setFontName(String fontName) {
        // Creates a new Typeface from assets on every call, using the view's own context.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName + ".ttf"));
    }
}
