package com.obsavel.videoeditor.firebasemessaging;

/**
 * The type Firebase config params.
 */
public class FirebaseConfigParams {
    /**
     * A boxed Boolean stays null when unset. Unboxing it in a condition throws
     * NullPointerException.
     */
    private Boolean subscription_manage_switch;

    /**
     * Gets subscription manage switch.
     *
     * @return the subscription manage switch
     */
    public Boolean getSubscription_manage_switch() {
        return subscription_manage_switch;
    }
}
