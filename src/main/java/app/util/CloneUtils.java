package app.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Deep copies of serializable objects (clips and clip lists), made by writing the object to a
 * byte array and reading it back, so the copy shares no mutable state with the original.
 */
public final class CloneUtils {

    public static Object deepCopy(Serializable source) {
        if (source == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(source);
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            Object copy = in.readObject();
            in.close();
            return copy;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Copies each element of the list; the result is a new list of copies. */
    public static <T extends Serializable> List<T> deepCopyList(List<T> source) {
        List<T> copies = new ArrayList<>();
        if (source != null) {
            for (T item : source) {
                @SuppressWarnings("unchecked")
                T copy = (T) deepCopy(item);
                copies.add(copy);
            }
        }
        return copies;
    }
}
