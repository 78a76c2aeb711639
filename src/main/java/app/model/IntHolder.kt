/*
 * Mutable box for one Int, exposed to Java as a plain field.
 */
package app.model

class IntHolder(@JvmField var value: Int)
