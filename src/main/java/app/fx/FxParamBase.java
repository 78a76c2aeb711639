/*
 * Queued effect setting: target node, slot, and a type code per subclass.
 */
package app.fx;

public abstract class FxParamBase {
    public String name="";
    public int slot=-1;
    public FxEffectNode targetNode = null;
    public abstract int getType();
}
