/*
 * Both writes go through apply and are visible in the same process at once. getDeviceIdImei reads
 * null until an id has been set, and the phone number has no getter here.
 */
package app.nexus2020.uitility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The device's own ids, in a preferences file apart from the app's settings.
 */
public class IdPreferences {

    private final SharedPreferences preferences;

    public IdPreferences(Context context) {
        preferences = context.getSharedPreferences("nexus2020_id", Context.MODE_PRIVATE);
    }

    public String getDeviceIdImei() {
        return preferences.getString("deviceIdImei", null);
    }

    public void setDeviceIdImei(String deviceId) {
        preferences.edit().putString("deviceIdImei", deviceId).apply();
    }

    public void setDeviceIdPhone(String phone) {
        preferences.edit().putString("deviceIdPhone", phone).apply();
    }
}
