/*
 * Callback that receives a chosen pair of strings through onSelected.
 */
package app.listeners;

public interface StringPairCallback {
    void onSelected(String first, String second);
}
