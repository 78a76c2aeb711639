/*
 * Returns the statistics SDK's UUID, calling it under the class lock.
 */
package app.util3;

import com.obsavel.enjoystatisticssdk.EnjoyStaInternal;

public class UuidProvider {
    public static synchronized String getDeviceUuid() {
        return EnjoyStaInternal.getInstance().getUuid(true);
    }
}
