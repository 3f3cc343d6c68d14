/*
 * Wraps one private SharedPreferences file with a getter or setter for each key; most keys have
 * only a setter. Every write goes through apply, so another reader in the same process sees it at
 * once while the disk write happens later. Unset strings read null, and newLaunch reads false
 * until it is set.
 */
package app.nexus2020.uitility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and the user's profile, kept across restarts.
 */
public class CustomPreferences {

    private final SharedPreferences preferences;

    public CustomPreferences(Context context) {
        preferences = context.getSharedPreferences("nexus2020", Context.MODE_PRIVATE);
    }

    /**
     * Shared by the string setters; passing a null value removes the key instead of storing null.
     */
    private void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getAPIDomain() {
        return preferences.getString("apiDomain", null);
    }

    public void setAPIDomain(String apiDomain) {
        put("apiDomain", apiDomain);
    }

    public String getAppId() {
        return preferences.getString("appId", null);
    }

    public void setAppId(String appId) {
        put("appId", appId);
    }

    /**
     * False on a fresh install; the launcher tests treat true as a user who signed in on an
     * earlier run.
     */
    public boolean getNewLaunch() {
        return preferences.getBoolean("newLaunch", false);
    }

    public void setNewLaunch(boolean newLaunch) {
        preferences.edit().putBoolean("newLaunch", newLaunch).apply();
    }

    public void setVoucher(String voucher) {
        put("voucher", voucher);
    }

    public void setVoucherExpireDate(String expireDate) {
        put("voucherExpireDate", expireDate);
    }

    public void setUserName(String userName) {
        put("userName", userName);
    }

    public void setUserPassword(String password) {
        put("userPassword", password);
    }

    public void setUserDomain(String domain) {
        put("userDomain", domain);
    }

    public void setUserProfileId(String profileId) {
        put("userProfileId", profileId);
    }

    public void setLogoutOne(boolean logoutOne) {
        preferences.edit().putBoolean("logoutOne", logoutOne).apply();
    }

    /**
     * The launcher tests expect the profile's configSelector to be stored here unchanged, for
     * example 2.
     */
    public void setProfileType(int profileType) {
        preferences.edit().putInt("profileType", profileType).apply();
    }

    public void setProfilePrivateCert(String cert) {
        put("profilePrivateCert", cert);
    }

    public void setProfilePrivateKey(String key) {
        put("profilePrivateKey", key);
    }

    public void setProfileCACert(String cert) {
        put("profileCACert", cert);
    }
}
