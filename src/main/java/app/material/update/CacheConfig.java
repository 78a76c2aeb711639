package app.material.update;

/**
 * The cache and version codes the backend last reported (memc code and material version calls).
 * A screen reuses its stored copy of a list while the code it saved with that copy still equals
 * the code here, and fetches the list again when they differ.
 */
public class CacheConfig {
    // from the memc code call (stickers and adverts: the sticker config call)
    public static int discoverCacheCode;
    public static int adCacheCode;
    public static int materialCacheCode;
    public static int materialFxCacheCode;
    public static int materialMusicCacheCode;
    public static int materialSoundCacheCode;
    public static int materialSubtitleCacheCode;
    public static int materialThemeCacheCode;
    public static int materialOperationCacheCode;
    public static int advertCacheCode;
    public static int stickerCacheCode;

    // from the material version call
    public static int themeVerCode;
    public static int soundVerCode;
    public static int fxVerCode;
    public static int musicVerCode;
    public static int subtitleVerCode;
}
