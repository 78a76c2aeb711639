package analytics3

/**
 * The screen side of a presenter (ActionCollection): it shows loading, and is told when the
 * presenter's config has loaded or failed.
 */
interface ActionView<T> {
    fun showLoading()

    fun onConfigLoaded(config: Any?, fromCache: Boolean)

    fun onLoadError(error: Throwable?, flag: Boolean)
}
