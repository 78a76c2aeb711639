package app.model;

/** Posted when a subscription purchase from the first paywall ends without buying. */
public class PurchaseStateEvent {
}
