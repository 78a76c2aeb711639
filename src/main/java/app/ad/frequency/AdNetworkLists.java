/*
 * Fixed arrays of ad network names, one per ad format or network mix. The arrays are final but
 * their elements are not, so any caller can overwrite an entry for everyone.
 */
package app.ad.frequency;

public class AdNetworkLists {
    public static final String [] bannerNetworks = new String [] {
            "ADMOB",
    };
    public static final String [] interstitialNetworks = new String [] {
            "ADMOB",
    };
    public static final String [] facebookNetworks = new String [] {
            "FACEBOOK",
    };
    public static final String [] facebookDefaultNetworks = new String [] {
            "FACEBOOK",
            "FACEBOOK_DEF",
            "ADMOB",
    };
    /**
     * Holds one empty-string entry, so its length is 1, not 0.
     */
    public static final String [] emptyNetworks = new String [] {
            "",
    };


    public static final String [] rewardedNetworks = new String [] {
            "ADMOB",
    };

    /**
     * Order differs from facebookDefaultNetworks: here ADMOB comes first.
     */
    public static final String [] mixedNetworks = new String [] {
            "ADMOB",
            "FACEBOOK",
            "FACEBOOK_DEF",
    };

}
