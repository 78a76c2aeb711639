/*
 * Holds a list of LayerItem entries and an index that starts at -1.
 */
package app.fx;

import java.util.Vector;

public class LayerGroup {
    public int layerIndex = -1;
    public Vector<LayerItem> layers = new Vector();
}
