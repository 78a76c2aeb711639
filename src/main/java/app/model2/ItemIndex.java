/*
 * Mutable wrapper for an int index; toString prints it as "{idx=3}".
 */
package app.model2;

public class ItemIndex {
    public int index;

    public ItemIndex(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        return "{idx=" + index + '}';
    }
}
