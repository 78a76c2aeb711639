package app.export;

import app.fx.FxEffectNode;
import app.fx.FxNodeBase;

/**
 * Chains effect parameters: put adds one named value to the node for the effect and slot, and
 * returns a fresh builder in which the caller formats the next value.
 */
public final class ParamWriter {
    private ParamWriter() {
    }

    public static StringBuilder put(FxNodeBase node, FxEffectNode effect, int slot, String name, String value) {
        node.addParam(effect, slot, name, value);
        return new StringBuilder();
    }
}
