package app.ads4;

/**
 * One ad of the in-house ad service, as AdMaterialLoader reads it from the ad server's list. Some
 * values are read under a second name: title is name, content is description, adUrl is the
 * package name, adId is advertId and badge/badgeType is isAd; fillAliases copies them. The three
 * renderer fields are the same shared NativeAdController.
 */
public class AdItem {

    private static final NativeAdController CONTROLLER = new NativeAdController();

    public int id;
    public String name;
    public String packageName;
    public String description;
    public String iconUrl;
    public String picUrl;
    public String screenUrl;
    public int isAd;
    /** The placement (advert) id the ad was loaded for. */
    public String advertId;

    public String title;
    public String content;
    public String adUrl;
    public String adId;
    public int badge;
    public int badgeType;

    public transient boolean shown;
    public transient boolean clicked;

    public AdListener2 listener;
    public NativeAdCallback callback;
    public NativeAdCallback renderer;
    public NativeAdCallback handler;

    public AdItem() {
        callback = CONTROLLER;
        renderer = CONTROLLER;
        handler = CONTROLLER;
    }

    /** Copies the loaded values into the names other screens read them under. */
    public void fillAliases() {
        title = name;
        content = description;
        adUrl = packageName;
        adId = advertId;
        badge = isAd;
        badgeType = isAd;
    }
}
