// Stand-in for loading a native library file by its path (System.load) on this host: a Robolectric
// runner whose sandbox takes System.load in the classes a test has Robolectric instrument, as
// Robolectric itself takes System.loadLibrary. Nothing is loaded; as on a device, a path that names
// no file fails with UnsatisfiedLinkError. The library's natives are the other shadows of this folder.
package stubs.engine;

import java.io.File;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.util.Function;

public class NativeLoadRunner extends RobolectricTestRunner {
    public NativeLoadRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Collection<Interceptor> findInterceptors() {
        List<Interceptor> all = new ArrayList<>(super.findInterceptors());
        all.add(new LoadInterceptor());
        return all;
    }

    /** Robolectric makes its own instance of this in the sandbox. */
    public static class LoadInterceptor extends Interceptor {
        public LoadInterceptor() {
            super(new MethodRef("java.lang.System", "load"));
        }

        @Override
        public Function<Object, Object> handle(MethodSignature signature) {
            return (theClass, value, params) -> {
                load((String) params[0]);
                return null;
            };
        }

        @Override
        public MethodHandle getMethodHandle(String name, MethodType type) throws NoSuchMethodException, IllegalAccessException {
            return MethodHandles.lookup().findStatic(NativeLoadRunner.class, "load", type);
        }
    }

    public static void load(String path) {
        if (!new File(path).isFile()) {
            throw new UnsatisfiedLinkError("Can't load library: " + path);
        }
    }
}
