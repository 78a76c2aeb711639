package app.util3;

/**
 * Whether subscriptions can be bought in this session: set once the billing client has
 * connected and found the subscription products. Until then the banners offer the purchase dialog.
 */
public class PurchaseConfig {
    public static volatile boolean subscriptionEnabled;
}
