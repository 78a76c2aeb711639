/*
 * Adapts the generic setValue to a primitive int setter, so an IntProperty is writable. A
 * non-Integer value throws ClassCastException.
 */
package property.animation;

public abstract class IntProperty<T> extends Property {
    public abstract void setInt(T object, int value);

    public IntProperty(String name) {
        super(Integer.class, name);
    }

    @Override
    public void setValue(Object object, Object value) {
        setInt(((T)object), ((Integer)value).intValue());
    }

    /**
     * Unboxes and forwards to the primitive setter; a null value throws NullPointerException.
     */
    public final void setInt(T object, Integer value) {
        setInt(object, value.intValue());
    }
}
