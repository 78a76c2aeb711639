// Stand-in helper for the native engine (libffmpeg): reads the fields of the edit request the
// natives take (SerializeEditData) by name, so the shadows follow the request as the app fills it.
package stubs.engine;

import java.lang.reflect.Field;
import java.util.List;

final class EditData {
    private EditData() {
    }

    static Object get(Object data, String name) {
        if (data == null) {
            return null;
        }
        for (Class<?> c = data.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(data);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static List<String> list(Object data, String name) {
        Object v = get(data, name);
        return v instanceof List ? (List<String>) v : null;
    }

    static String first(Object data, String name) {
        List<String> l = list(data, name);
        return l == null || l.isEmpty() ? null : l.get(0);
    }

    static String last(Object data, String name) {
        List<String> l = list(data, name);
        return l == null || l.isEmpty() ? null : l.get(l.size() - 1);
    }

    static int intValue(Object data, String name) {
        Object v = get(data, name);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }
}
