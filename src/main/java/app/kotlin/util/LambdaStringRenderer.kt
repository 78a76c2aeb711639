package app.kotlin.util

/**
 * Renders a lambda as its function type, e.g. "(kotlin.Int) -> kotlin.String" style names of its
 * generic interface.
 */
class LambdaStringRenderer {

    fun renderLambdaToString(lambda: ArityFunction<*>): String {
        val result = lambda.javaClass.genericInterfaces.firstOrNull()?.toString() ?: lambda.javaClass.name
        return if (result.startsWith(FUNCTIONS_PREFIX)) result.substring(FUNCTIONS_PREFIX.length) else result
    }

    companion object {
        private const val FUNCTIONS_PREFIX = "kotlin.jvm.functions."

        @JvmField
        val factory = LambdaStringRenderer()
    }
}
