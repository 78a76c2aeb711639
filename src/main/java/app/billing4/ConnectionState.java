package app.billing4;

/**
 * Whether the Play Billing service is connected: set true when BillingSession's setup finishes
 * with OK and false when the service disconnects.
 */
public final class ConnectionState {

    public static volatile boolean connected;

    private ConnectionState() {
    }
}
