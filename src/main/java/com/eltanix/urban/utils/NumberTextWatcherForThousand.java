/*
 * Reformats an EditText's number as the user types, inserting a comma every three digits of the
 * whole part, e.g. "1234567.8" shows as "1,234,567.8". afterTextChanged strips the existing
 * commas, passes the text through getDecimalFormattedString and puts the cursor at the end.
 */
package com.eltanix.urban.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.StringTokenizer;

public class NumberTextWatcherForThousand implements TextWatcher {
    EditText edText;
    public NumberTextWatcherForThousand(EditText editText) {
        edText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {


    }

    @Override
    public void afterTextChanged(Editable s) {
        try{

            // Detached while the text is rewritten, because each setText would otherwise call this
            // method again.
            edText.removeTextChangedListener(this);
            String value = edText.getText().toString();

            if (value != null && !value.equals("")) {

                // A leading point becomes "0.", e.g. "." becomes "0.".
                if(value.startsWith(".")){
                    edText.setText("0.");
                }
                // A leading zero not followed by a point clears the field. str is then empty,
                // formatting throws, and the catch path below reattaches the watcher.
                if(value.startsWith("0") && !value.startsWith("0.")){
                    edText.setText("");

                }


                String str = edText.getText().toString().replaceAll(",","");
                if (!value .equals(""))
                    edText.setText(getDecimalFormattedString(str));
                edText.setSelection(edText.getText().toString().length());
            }
            edText.addTextChangedListener(this);
            return;

        }catch (Exception ex){
            ex.printStackTrace();

        }

        edText.addTextChangedListener(this);

    }

    public static String getDecimalFormattedString(String value) {
        // StringTokenizer skips empty tokens, so "12." yields one token and stays whole, ending in
        // the point handled below.
        StringTokenizer tokenizer = new StringTokenizer(value, ".");
        String wholePart = value;
        String fractionPart = "";
        if (tokenizer.countTokens() > 1) {
            wholePart = tokenizer.nextToken();
            fractionPart = tokenizer.nextToken();
        }
        String formatted = "";
        int i = 0;
        int j = wholePart.length() - 1;
        // Keeps a trailing point, e.g. "1234." becomes "1,234.".
        if (wholePart.charAt(j) == '.') {
            j--;
            formatted = ".";
        }
        while (j >= 0) {
            // i counts digits copied since the last comma. Walking "1234" from the right gives
            // "234", then a comma, then "1".
            if (i == 3) {
                formatted = "," + formatted;
                i = 0;
            }
            formatted = wholePart.charAt(j) + formatted;
            i++;
            j--;
        }
        if (fractionPart.length() > 0)
            formatted = formatted + '.' + fractionPart;
        return formatted;
    }
}
