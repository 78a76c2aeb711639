/*
 * Tells Gson to leave out any field or value whose class name exactly equals NativeAdCallback or
 * AdListener2. Ad items therefore become JSON without their callback and listener objects, and no
 * field is skipped on its own attributes.
 */
package ads;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import app.ads4.AdListener2;
import app.ads4.NativeAdCallback;

public class AdExclusionStrategy implements ExclusionStrategy {
    @Override
    public boolean shouldSkipField(FieldAttributes fieldAttributes) {
        return false;
    }

    @Override
    public boolean shouldSkipClass(Class<?> aClass) {
        String name = aClass.getName();
        if (name.equals(NativeAdCallback.class.getName())) {
            return true;
        }
        if (name.equals(AdListener2.class.getName())) {
            return true;
        }
        return false;
    }
}
