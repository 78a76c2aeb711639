/*
 * Names a value that can be read from an object through getValue. It is read-only unless a
 * subclass overrides setValue, which otherwise throws UnsupportedOperationException naming the
 * property. The type argument is not stored.
 */
package property.animation;


public abstract class Property<T, V> {
    public final String name;

    public abstract V getValue(T object);

    public void setValue(T object, V value) {
           // The message includes the name, so the error shows which property was written.
           throw new UnsupportedOperationException(new StringBuilder("Property ").append(this.name).append(" is read-only").toString());
    }

    public Property(Class<V> type, String name) {
        this.name = name;
    }
}
