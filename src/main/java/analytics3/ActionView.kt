package analytics3

/**
 * The screen side of a presenter (ActionCollection): it shows loading, and is told when the
 * presenter's config has loaded or failed.
 */
interface ActionView<T> {
    /** Screens without a loading indicator keep this as it is. */
    fun showLoading() {
    }

    /** Runs the screen's own follow-up once loading has been posted; nothing by default. */
    fun postLoadingCallback() {
    }

    fun onConfigLoaded(config: Any?, fromCache: Boolean)

    fun onLoadError(error: Throwable?, flag: Boolean)
}
