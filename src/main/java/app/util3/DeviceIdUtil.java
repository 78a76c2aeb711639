package app.util3;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import analytics3.DebugLog;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * Basic Introduction. Device Id Util.
 */
public class DeviceIdUtil {
    /**
     * Returns a UUID string stored in the device_id.xml preferences and created only on first
     * call. It is built from ANDROID_ID; one specific ANDROID_ID value uses the telephony device
     * ID instead, and a missing ANDROID_ID or device ID a random UUID. Synchronized so concurrent
     * first calls cannot store different ids.
     */
    public static synchronized String getDeviceUuid(Context appContext) {
        SharedPreferences mSharedPreferences = appContext.getApplicationContext().getSharedPreferences(
                "device_id.xml", Context.MODE_PRIVATE);
        String uuid = mSharedPreferences.getString("device_uuid", null);
        if (uuid == null) {
            String androidId = Settings.Secure.getString(appContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // If UTF-8 encoding throws, this placeholder is stored and returned from then on.
            uuid = "user_id";
            try {
                if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
                    UUID uuid1 = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                    uuid = uuid1.toString();
                } else {
                    final String deviceId = androidId == null ? null : ((TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                    UUID uuid1 = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
                    uuid = uuid1.toString();
                }
            } catch (UnsupportedEncodingException e) {
                DebugLog.log(e);
            }
            mSharedPreferences.edit().putString("device_uuid", uuid).commit();
        }
        return uuid;
    }
}
