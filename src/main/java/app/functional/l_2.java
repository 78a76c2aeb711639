package app.functional;

/**
 * Hears the end of the consent step: d(TRUE) when ads may be requested, d(FALSE) otherwise. The
 * result is not used.
 */
public interface l_2 {
    Object d(Object canRequestAds);
}
