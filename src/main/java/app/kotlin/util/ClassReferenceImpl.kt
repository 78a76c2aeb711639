/*
 * Wraps a Java Class as a ClassReference. Equality and hash code depend only on jClass, so two
 * wrappers of one class are equal whatever moduleName they were given.
 */
package app.kotlin.util

public class ClassReferenceImpl(public override val jClass: Class<*>, moduleName: String) : ClassReference {
    override fun equals(other: Any?): Boolean =
        other is ClassReferenceImpl && jClass == other.jClass

    override fun hashCode(): Int =
        jClass.hashCode()

    override fun toString(): String =
        "$jClass (Kotlin reflection is not available)"
}
