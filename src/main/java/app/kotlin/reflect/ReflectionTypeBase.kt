package app.kotlin.reflect

/**
 * Common base of the reflection types (class references).
 */
interface ReflectionTypeBase
