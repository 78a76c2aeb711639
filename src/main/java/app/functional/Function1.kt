/*
 * One-argument function contract whose invoke takes P1 and returns R.
 */
package app.functional


interface Function1<in P1, out R> : kotlin.Function<R> {
    operator fun invoke(p1: P1): R
}
