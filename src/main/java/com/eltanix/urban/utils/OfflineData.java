/*
 * Caches strings per language. Each key is prefixed with the current language, e.g. "about" under
 * "uz" becomes "uz_about", and that name serves both as the preferences file and as the entry in
 * it. Switching language therefore hides entries saved under another language.
 */
package com.eltanix.urban.utils;

import android.content.Context;

public class OfflineData {


    private Context context;
    private CustomPreferences preferences;

    public OfflineData(Context context){
        this.context = context;
        preferences = new CustomPreferences(this.context);
    }

    public void saveOfflineData(String key, String value){
        key = preferences.getLanguage() + "_" + key;
        context
                .getSharedPreferences(key, Context.MODE_PRIVATE)
                .edit()
                .putString(key, value)
                .apply();
    }

    public String getOfflineData(String key){
        key = preferences.getLanguage() + "_" + key;
        return context
                    .getSharedPreferences(key, Context.MODE_PRIVATE)
                    .getString(key, "null");
    }

    public boolean isOfflineDataAvailable(String key){
        key = preferences.getLanguage() + "_" + key;
        return context
                .getSharedPreferences(key, Context.MODE_PRIVATE)
                .contains(key);

    }
}
