/*
 * Adapts the generic setValue to a primitive float setter by casting the target and value. A
 * non-Float value throws ClassCastException, and null throws on unboxing.
 */
package property.animation;

public abstract class FloatProperty<T> extends Property {
    @Override
    public void setValue(Object obj, Object v) {
        setFloat((T)obj, (Float)v);
    }

    public FloatProperty(String name) {
        super(Float.class, name);
    }

    public abstract void setFloat(T object, float value);
}
