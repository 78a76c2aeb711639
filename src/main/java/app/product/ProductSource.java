package app.product;

import java.util.concurrent.ConcurrentHashMap;

import kotlin.Pair;

/** Which product ids the app sells, by country, and what kind each id is. */
public interface ProductSource {
    /** Country code to (product id, product type), as last read. */
    ConcurrentHashMap<String, Pair<String, String>> getSkuCache();

    /** Reads the ids from the remote config (or the built-in list) into the cache. */
    ConcurrentHashMap<String, Pair<String, String>> getSkuMap();

    boolean isInAppId(String productId);

    boolean isVipId(String productId);
}
