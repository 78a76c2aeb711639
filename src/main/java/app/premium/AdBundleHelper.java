/*
 * Writes an ad unit name and an ad value's precision type, as text, into a bundle, then returns
 * that value's currency code to the caller.
 */
package app.premium;

import android.os.Bundle;

import com.google.android.gms.ads.AdValue;

public final class AdBundleHelper {
    public static String putAdValue(Bundle bundle, String adUnitId,
                                    String adUnitNameKey, AdValue value, String precisionKey) {
        // The adUnitId argument is used as the key and adUnitNameKey as the stored value.
        bundle.putString(adUnitId, adUnitNameKey);
        bundle.putString(precisionKey, String.valueOf(value.getPrecisionType()));
        return value.getCurrencyCode();
    }
}
