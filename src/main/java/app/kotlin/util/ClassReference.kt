package app.kotlin.util

import app.kotlin.reflect.ReflectionTypeBase

/**
 * A class reference that can be passed to Java code expecting `java.lang.Class` instance.
 */
public interface ClassReference : ReflectionTypeBase {
    /**
     * The Java class this reference stands for, passed to Java code as it is.
     */
    public val jClass: Class<*>
}
