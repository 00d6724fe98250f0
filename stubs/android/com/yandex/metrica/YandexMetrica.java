// Stand-in for the unserved AppMetrica SDK (com.yandex.android:mobmetricalib), an analytics service
// that is not rebuilt: errors are only logged.
package com.yandex.metrica;

import android.util.Log;

public final class YandexMetrica {

    private YandexMetrica() {
    }

    public static void reportError(String groupIdentifier, String message) {
        Log.e("YandexMetrica", groupIdentifier + ": " + message);
    }
}
