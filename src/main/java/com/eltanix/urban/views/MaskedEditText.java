package com.eltanix.urban.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.eltanix.urban.R;

/**
 * An EditText that lays the typed characters into the mask attribute, e.g. "(##) ###-##-##" with
 * '#' as char_representation: "901234567" shows as "(90) 123-45-67" and getRawText() returns
 * "901234567". allowed_chars filters what may be typed, fontName loads
 * assets/fonts/<fontName>.ttf.
 */
public class MaskedEditText extends AppCompatEditText {

    private String mask;
    private char charRepresentation;
    private String allowedChars;
    private boolean editing;

    public MaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaskedEditText);
        mask = typedArray.getString(R.styleable.MaskedEditText_mask);
        String representation = typedArray.getString(R.styleable.MaskedEditText_char_representation);
        charRepresentation = representation == null || representation.isEmpty() ? '#' : representation.charAt(0);
        allowedChars = typedArray.getString(R.styleable.MaskedEditText_allowed_chars);
        String fontName = typedArray.getString(R.styleable.MaskedEditText_fontName);
        typedArray.recycle();
        if (fontName != null) {
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName + ".ttf"));
        }

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editing || mask == null) {
                    return;
                }
                editing = true;
                String masked = applyMask(unmask(s));
                if (!masked.contentEquals(s)) {
                    s.replace(0, s.length(), masked);
                }
                setSelection(s.length());
                editing = false;
            }
        });
    }

    /**
     * Returns only the characters typed into the mask's places.
     */
    public String getRawText() {
        return mask == null ? getText().toString() : unmask(getText());
    }

    /**
     * Mask characters found in their place are skipped; every other allowed character goes into
     * the next free place, and characters beyond the last place are dropped.
     */
    private String unmask(CharSequence text) {
        StringBuilder raw = new StringBuilder();
        int position = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (position < mask.length() && mask.charAt(position) != charRepresentation && mask.charAt(position) == c) {
                position++;
            } else if (isAllowed(c)) {
                while (position < mask.length() && mask.charAt(position) != charRepresentation) {
                    position++;
                }
                if (position == mask.length()) {
                    break;
                }
                raw.append(c);
                position++;
            }
        }
        return raw.toString();
    }

    /**
     * Mask characters are written up to the last typed character, none after it, so backspace
     * always removes a typed character.
     */
    private String applyMask(String raw) {
        StringBuilder masked = new StringBuilder();
        int index = 0;
        for (int i = 0; i < mask.length() && index < raw.length(); i++) {
            masked.append(mask.charAt(i) == charRepresentation ? raw.charAt(index++) : mask.charAt(i));
        }
        return masked.toString();
    }

    private boolean isAllowed(char c) {
        if (allowedChars != null) {
            return allowedChars.indexOf(c) >= 0;
        }
        return Character.isLetterOrDigit(c) || mask.indexOf(c) < 0;
    }
}
