/*
 * Checks whether this app may perform an app-ops operation given by its int code. It finds
 * checkOp(int, int, String) on the app-ops service's runtime class through reflection and calls it
 * with the calling uid and this package's name. Reflection failures reach the caller as checked
 * exceptions.
 */
package app.util3;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 检查应用操作权限
 */
public class AppOpsChecker {

    /**
     * 判断当前应用是否具有指定操作的权限
     *
     * 此指定操作必须是 {@link AppOpsManager} 中定义的int类型常量
     * 该方法在内部使用反射机制调用隐藏的SDK API
     *
     * @param context 上下文
     * @param opString 操作对应的int常量
     * @return 有权限返回true，否则返回false
     */
    public static boolean isOpAllowed(Context context, int opString)
            throws IllegalAccessException,
            IllegalArgumentException,
            InvocationTargetException,
            NoSuchMethodException,
            ClassNotFoundException {

        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(
                Context.APP_OPS_SERVICE);
        Class<?> clazz = appOpsManager.getClass();
        Class<?>[] param = new Class[3];
        param[0] = Integer.TYPE;
        param[1] = Integer.TYPE;
        param[2] = String.class;
        Method checkOp = clazz.getMethod("checkOp", param);
        Object invoke = checkOp.invoke(appOpsManager, opString, Binder.getCallingUid(),
                context.getApplicationContext().getPackageName());

        int result = (Integer) invoke;
        // Only MODE_ALLOWED gives true; the ignored, errored and default modes all give false.
        return result == AppOpsManager.MODE_ALLOWED;
    }
}
