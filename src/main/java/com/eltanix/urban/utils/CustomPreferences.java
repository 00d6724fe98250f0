/*
 * Keeps the login state, the chosen language and the push-notification choice in the app's default
 * SharedPreferences, and keeps Firebase topic subscriptions in step with that choice. The
 * notification entry holds either the topic currently subscribed to, built as "channel_" plus the
 * language, or NOTIFICATION_CHANNEL_OFF. Every write uses apply(), so later reads in the same
 * process see the new value at once while the disk write runs in the background.
 */
package com.eltanix.urban.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessaging;

public class CustomPreferences {

    public static final String NOTIFICATION_CHANNEL_OFF = "channel_off";

    private final String KEY_AUTHORISED = "isAuthorised";
    private final String KEY_LANGUAGE = "lang";
    private final String KEY_NOTIFICATION = "notification";
    private final String KEY_CHANGED_LANGUAGE = "langIsChanged";
    private final String NOTIFICATION_CHANNEL = "channel_";

    private SharedPreferences preferences;

    public CustomPreferences(Context context){
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean isAuthorised(){
        return preferences.getBoolean(KEY_AUTHORISED, false);
    }

    public void setAuthorised(boolean isAuthorised){
        preferences.edit().putBoolean(KEY_AUTHORISED, isAuthorised).apply();
    }

    public String getLanguage(){
        // Falls back to "ru" until setLanguage has stored a locale.
        return preferences.getString(KEY_LANGUAGE, "ru");
    }

    public void setLanguage(String locale){
        // Raises the changed-language flag on the first call. Nothing here lowers it again; only
        // an explicit setLanguageChange(false) does.
        if(!isLanguageChange()){
            setLanguageChange(true);
        }
        preferences.edit().putString(KEY_LANGUAGE, locale).apply();
    }

    public boolean isLanguageChange(){
        return preferences.getBoolean(KEY_CHANGED_LANGUAGE, false);
    }

    public void setLanguageChange(boolean isLangChanged){
        preferences.edit().putBoolean(KEY_CHANGED_LANGUAGE, isLangChanged).apply();
    }

    /**
     * 1 saves and subscribes to "channel_" plus the current language, e.g. "channel_uz"; 0 drops
     * every language topic and saves NOTIFICATION_CHANNEL_OFF.
     */
    public void setNotificationEnable(int isNotificationEnable){
        if(isNotificationEnable == 1){
            // Leaves whatever topic was stored before, e.g. "channel_ru" after a switch to "uz",
            // so only the current language stays subscribed.
            FirebaseMessaging.getInstance().unsubscribeFromTopic(getNotificationChannel());
            preferences.edit().putString(KEY_NOTIFICATION, NOTIFICATION_CHANNEL + getLanguage()).apply();
            FirebaseMessaging.getInstance().subscribeToTopic(NOTIFICATION_CHANNEL + getLanguage());
        } else {
            // Drops all three language topics so none remains subscribed.
            FirebaseMessaging.getInstance().unsubscribeFromTopic("channel_ru");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("channel_uz");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("channel_en");

            preferences.edit().putString(KEY_NOTIFICATION, NOTIFICATION_CHANNEL_OFF).apply();
        }
    }

    public boolean isNotificationEnabled(){
        // Any stored value other than "channel_off" counts as enabled, including the default
        // below.
        return ! getNotificationChannel().equals(NOTIFICATION_CHANNEL_OFF);
    }

    public String getNotificationChannel(){
        // With nothing stored, the default follows the current language, so notifications read as
        // enabled until they are turned off.
        return preferences.getString(KEY_NOTIFICATION, NOTIFICATION_CHANNEL + getLanguage());
    }
}
