package event;

/** Posted after a purchase from the keep-VIP dialog finished. */
public class PurchaseResultEvent {
}
