package app.state;

/**
 * Hears the end of the consent step: onConsentResult(TRUE) when ads may be requested,
 * onConsentResult(FALSE) otherwise. The result is not used.
 */
public interface ConsentResultListener {
    Object onConsentResult(Object canRequestAds);
}
