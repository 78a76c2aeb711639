/*
 * Three-parameter function type that declares no invoke of its own.
 */
package app.functional


interface Function3<in P1, in P2, in P3, out R> : kotlin.Function<R> {
}
