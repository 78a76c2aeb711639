/*
 * One timed effect clip: a main node runs between startTime and endTime on up to eight inputs,
 * optionally after node chains that process input 0 (the pre side) and input 1 (the post side).
 * renderAt draws the main node to whatever target is bound, while renderWithBuffers runs the
 * chains through caller render targets and returns which one holds the result. Queued string
 * parameters carry a slot and are pushed by applyParams just before the stage using that slot.
 * onlyShowIndex makes the stages see one input, and isRendering lets setOnlyShow wait out a
 * render.
 */
package app.fx;

import android.opengl.GLES20;

import app.capture.ui.Logger;
import app.export2.BooleanLogger;

import java.util.Vector;

public class FxNodeBase {
    public Vector<FxParamBase> params = new Vector<FxParamBase>();
    //具体参数
    public float startTime = 0.0f;
    public float endTime = 0.0f;

    public FxEffectNode mainNode = null;
    public FxEffectNode currentNode = null;
    public FxEffectNode preNode = null;
    public FxEffectNode postNode = null;
    public FxEffectNode preNodeAlt = null;
    public FxEffectNode postNodeAlt = null;
    public Vector<FxEffectNode> preNodes = new Vector<FxEffectNode>();
    public Vector<FxEffectNode> postNodes = new Vector<FxEffectNode>();
    public FrameRenderer[] inputs = new FrameRenderer[8];
    public int maxInputIndex = -1;
    public int frameCount = 0;
    public int onlyShowIndex = -1;

    /**
     * endTime is clamped to at least startTime, so the duration given to nodes is never negative.
     */
    public FxNodeBase(FxEffectNode main, float st, float ed) {
        startTime = st;
        endTime = ed<st?st:ed;
        mainNode = main;
        currentNode = main;
    }
    public void renderAt(float time) {
		// A negative slot pushes every queued parameter regardless of its slot, and this runs even
		// when there is no main node.
		applyParams(-1);
        if (mainNode == null) return;
        isRendering = true;
        // Progress is relative to the clip start: with startTime 2.0 and time 3.5 the node gets
        // 1.5.
        float progress = time - startTime;
        float duration = endTime - startTime;
        // Only-show needs maxInputIndex above 0; every input slot then gets the chosen input and
        // the node is applied at progress 0, giving a still frame.
        if (onlyShowIndex >= 0 && maxInputIndex > 0) {
            int idx = onlyShowIndex;
            for (int i = 0; i <= maxInputIndex; i++) {
                mainNode.setInput(i, inputs[idx]);
            }
            mainNode.duration = duration;
            mainNode.apply(0.0f);
        } else {
            for (int i = 0; i <= maxInputIndex; i++) {
                mainNode.setInput(i, inputs[i]);
            }
            mainNode.duration = duration;
            mainNode.apply(progress);
        }
        isRendering = false;
    }
    /**
     * Half-open range: time equal to endTime is outside, so a zero-length clip is never in range.
     */
    public boolean isInRange(float time){
        if (time >= startTime && time < endTime) {
            return true;
        }else {
            return false;
        }
    };
    public boolean hasInputs(){return maxInputIndex>0;};
    public void setSideNode(int side,FxEffectNode node){
        if(side==0){
            preNodeAlt = node;
        }
        if(side==1){
            postNodeAlt = node;
        }
    }
    /**
     * Side 0 fills preNode first, then appends to preNodes. Side 1 appends to postNodes once
     * postNode exists; otherwise, and for any other side value, the node becomes postNode,
     * replacing any earlier one.
     */
    public void addPreNode(int side,FxEffectNode node){
        if(side == 0){
            if(preNode!=null) preNodes.add(node);
            else preNode = node;
        }else if(side == 1 && postNode!=null){
            postNodes.add(node);
        }else{
            postNode = node;
        }
    }
    /**
     * Indexes of 8 or more are logged and dropped; maxInputIndex records the highest slot ever set
     * and is not lowered when a slot is set to null.
     */
    public void setInput(int index,FrameRenderer renderer){
        if(index>=8){
        	Logger.logInfo("FxNodeBase", String.format("index参数超过界限：%d",8));
        	return;
        }
        inputs[index] = renderer;
        maxInputIndex = Math.max(maxInputIndex,index);
    }
    /**
     * Pre-side nodes process input 0 through localBuffer1-3, post-side nodes process input 1
     * through transBuffer0, transBuffer1 and localBuffer0, and the main node mixes both results
     * into the post array's slot 0. Because the arrays rotate, the returned 0, 1 or 2 tells
     * whether transBuffer0, transBuffer1 or localBuffer0 holds the frame; -1 is returned when
     * there is no main node.
     */
    public int renderWithBuffers(float time,RenderTarget transBuffer0,RenderTarget transBuffer1,RenderTarget localBuffer0,RenderTarget localBuffer1,RenderTarget localBuffer2,RenderTarget localBuffer3){
        if (mainNode == null) return -1;
        isRendering = true;
        float pr = time - startTime;
        float dr = endTime - startTime;
        FrameRenderer ti1 = inputs[0];
        FrameRenderer ti2 = inputs[1];

        if (onlyShowIndex >= 0 && maxInputIndex > 0) {
            int idx = onlyShowIndex;
            ti1 = inputs[idx];
            ti2 = inputs[idx];
        }

        // Each array is rotated as stages run so that slot 2 holds the latest result, whose
        // texture feeds the next stage, while slots 0 and 1 stay free to draw into.
        RenderTarget buffer[] = {transBuffer0,transBuffer1,localBuffer0};
        RenderTarget buffer2[] = {localBuffer1,localBuffer2,localBuffer3};

        {
            Vector<FxEffectNode> sidePreNodes = preNodes;
            {
                FxEffectNode node1 = preNode;
                FxEffectNode node2 = preNodeAlt;
                // In only-show mode the pre side uses postNode when input 1 is shown, and the
                // alternate node is skipped; the post side mirrors this below.
                if (onlyShowIndex >= 0 && maxInputIndex > 0) {
                    if (onlyShowIndex == 1) node1 = postNode;
                    node2 = null;
                }
                if (node1 != null) {
					// Slots used here: 0 and 1 for the pre node and its alternate, 10 and 11 for
					// the post pair, and 1000+i for chain node i on either side, so slot 1000+i
					// parameters are pushed before both sides' chain node i.
					applyParams(0);
                    buffer2[0].bindTarget(false);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    node1.duration = dr;
                    node1.progress = pr;
                    node1.setInput(0, ti1);

                    // Side nodes get the absolute time as argument and the clip-relative time in
                    // their progress field; the main node is applied with the relative value
                    // instead.
                    node1.apply(time);

                    buffer2[0].unbind();
                    //swap
                    RenderTarget temp = buffer2[0];
                    buffer2[0] = buffer2[2];
                    buffer2[2] = temp;
                    ti1 = buffer2[2].getTextureInfo();
                }
                int c = 0;
                // Chain nodes draw alternately into slots 0 and 1 without clearing, the first
                // reading the incoming texture and each later one its predecessor's slot; with
                // three nodes, node 1 reads slot 0 and writes 1, node 2 reads 1 and writes 0, and
                // the following swap moves slot (3 - 1) % 2 = 0 into slot 2.
                for (int i = 0; i < sidePreNodes.size(); i++) {
                    int idx = c % 2;
                    buffer2[idx].bindTarget(false);
					applyParams(i+1000);
                    node1 = sidePreNodes.get(i);

                    node1.duration = dr;
                    node1.progress = pr;
                    if (i == 0) node1.setInput(0, ti1);
                    else node1.setInput(0, buffer2[(c - 1) % 2].getTextureInfo());
                    node1.apply(time);

                    buffer2[idx].unbind();

                    c++;
                }
                if (sidePreNodes.size() > 0) {
                    int idx = (c - 1) % 2;
                    buffer2[idx].unbind();
                    RenderTarget temp = buffer2[idx];
                    if (idx == 0) {
                        buffer2[0] = buffer2[2];
                        buffer2[2] = temp;
                    }
                    if (idx == 1) {
                        buffer2[1] = buffer2[2];
                        buffer2[2] = temp;
                    }
                    ti1 = buffer2[2].getTextureInfo();
                }
                if (node2 != null) {
					applyParams(1);
                    buffer2[0].bindTarget(false);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    node2.duration = dr;
                    node2.progress = pr;
                    node2.setInput(0, ti1);
                    node2.apply(time);

                    buffer2[0].unbind();
                    // Three-way rotation: the new order is old slots 1, 2, 0, so the alternate's
                    // output lands in slot 2 and the previous result moves to slot 1.
                    RenderTarget temp = buffer2[0];
                    buffer2[0] = buffer2[1];
                    buffer2[1] = buffer2[2];
                    buffer2[2] = temp;
                    ti1 = buffer2[2].getTextureInfo();
                }
            }

            sidePreNodes = postNodes;
            {
                FxEffectNode node1 = postNode;
                FxEffectNode node2 = postNodeAlt;
                if (onlyShowIndex >= 0 && maxInputIndex > 0) {
                    if (onlyShowIndex == 0) node1 = preNode;
                    node2 = null;
                }
                if (node1 != null) {
					applyParams(10);
                    buffer[0].bindTarget(false);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    node1.duration = dr;
                    node1.progress = pr;
                    node1.setInput(0, ti2);
                    node1.apply(time);

                    buffer[0].unbind();
                    //swap
                    RenderTarget temp = buffer[0];
                    buffer[0] = buffer[2];
                    buffer[2] = temp;
                    ti2 = buffer[2].getTextureInfo();
                }
                int c = 0;
                for (int i = 0; i < sidePreNodes.size(); i++) {
                    int idx = c % 2;
                    buffer[idx].bindTarget(false);
					applyParams(i+1000);
                    node1 = sidePreNodes.get(i);

                    node1.duration = dr;
                    node1.progress = pr;
                    if (i == 0) node1.setInput(0, ti2);
                    else node1.setInput(0, buffer[(c - 1) % 2].getTextureInfo());
                    node1.apply(time);

                    buffer[idx].unbind();

                    c++;
                }
                if (sidePreNodes.size() > 0) {
                    int idx = (c - 1) % 2;
                    buffer[idx].unbind();
                    RenderTarget temp = buffer[idx];
                    if (idx == 0) {
                        buffer[0] = buffer[2];
                        buffer[2] = temp;
                    }
                    if (idx == 1) {
                        buffer[1] = buffer[2];
                        buffer[2] = temp;
                    }
                    ti2 = buffer[2].getTextureInfo();
                }
                if (node2 != null) {
					applyParams(11);
                    buffer[0].bindTarget(false);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    node2.duration = dr;
                    node2.progress = pr;
                    node2.setInput(0, ti2);
                    node2.apply(time);

                    buffer[0].unbind();
                    RenderTarget temp = buffer[0];
                    buffer[0] = buffer[1];
                    buffer[1] = buffer[2];
                    buffer[2] = temp;
                    ti2 = buffer[2].getTextureInfo();
                }
            }
        }

        buffer[0].bindTarget(false);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        mainNode.setInput(0, ti1);
        mainNode.setInput(1, ti2);
        for (int i = 2; i <= maxInputIndex; i++) {
            mainNode.setInput(i, inputs[i]);
        }
        mainNode.duration = dr;
        mainNode.apply(pr);
        buffer[0].unbind();
        isRendering = false;
        if(buffer[0] == transBuffer0) return 0;
        if(buffer[0] == transBuffer1) return 1;
        if(buffer[0] == localBuffer0) return 2;
        return -1;
    }
    public void setOnlyShow(int on) {
    	BooleanLogger.logBoolean(
				new StringBuilder("setOnlyShow index:").append(on).append(" only_show:").append(onlyShowIndex)
						.append(" isRendering:"), isRendering, "FxNodeBase");
		int maxTime = 0;
		// Waits at most ten 10 ms sleeps, about 100 ms, for a render to finish, then sets the
		// index anyway; interruptions are ignored.
		while ((isRendering == true) && (++maxTime <= 10)) {
			try {
				Logger.logInfo("FxNodeBase",
						"setOnlyShow maxTime:" + maxTime);
				Thread.sleep(10);
			} catch (Exception e) {

			}
		}
		onlyShowIndex = on;
	}
    public boolean isRendering = false;
    /**
     * Each call appends a new entry and entries are not merged, so when several set the same name
     * on a node, the one added last is applied last.
     */
    public void addParam(FxEffectNode node, int slot, String name, String value){
        StringParam sp = new StringParam(name, value);
        sp.targetNode = node;
        sp.slot = slot;
        params.add(sp);
    }
    /**
     * Entries without a target node are skipped, and only type 3 entries (StringParam) are
     * applied; other types are ignored.
     */
    public void applyParams(int slot){
        int size = params.size();
        for(int i=0;i<size;i++){
            FxParamBase pb = params.get(i);
            if(pb.targetNode == null)
                continue;
            if(pb.slot !=slot && slot>=0)
                continue;
            if(pb.getType() == 3){
                StringParam sp =(StringParam)pb;
                pb.targetNode.setParams(sp.name,sp.value);
            }
        }

    }

	// 构造时注册默认着色器
	static {
		// Runs once when the class loads; the no-argument FxShaderProgram constructor adds the
		// default program to FxShaderRegistry, so it is compiled on the next renderAll call. The
		// QuadMesh instance is not kept here.
		new FxShaderProgram();
		new QuadMesh(2.0f,2.0f);
	}

	public int nodeFlags = 0;
	public FxNodeBase(FxEffectNode main, float st, float ed, int flags) {
		startTime = st;
		endTime = ed<st?st:ed;
		mainNode = main;
		nodeFlags = flags;
		currentNode = main;
	}

}
