/*
 * Abstract effect step: callers fill up to eight inputs, duration and progress, then call apply;
 * out-of-range setInput indexes overwrite slot 0.
 */
package app.fx;

public abstract class FxEffectNode {
    public abstract void apply(float time);
    public abstract void setParams(String name,String value);

    public float progress = 0.0f;//节点当前进度
    public float duration = 0.0f;//节点周期
    public FrameRenderer[] inputs = new FrameRenderer[8];
    public void setInput(int index,FrameRenderer buffer){
        if(index<0 || index>=8){
            index = 0;
        }
        inputs[index] = buffer;
    }
}
