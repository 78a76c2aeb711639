package app.functional


/**
 * Declares no invoke of its own; R is only passed to kotlin.Function.
 */
interface Function0<out R> : kotlin.Function<R> {

}
