/*
 * Holds a scene's effect nodes in three vectors (timeline, active, canvas). It also holds a 2x2
 * quad and pools of three primary and three secondary render targets plus one offscreen target.
 * Timeline nodes are added under the object's lock, which also tracks the earliest start and
 * latest end. partitionByTime splits them by a time into caller-supplied lists. Canvas and active
 * nodes can be removed by category, and canvas nodes sorted by frameCount.
 */
package app.fx;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import app.audio.FxManager;
import app.capture.ui.Logger;

public class SceneManager implements Renderable {
    public FxShaderProgram timer;
    public RenderTarget currentTarget;
    public float minTime;
    public float maxTime;
    public boolean ready;
    public Vector<FxNodeBase> activeNodes;
    public Vector<FxNodeBase> canvasNodes;
    public QuadMesh quadMesh;
    public Vector<FxNodeBase> timelineNodes;
    /**
     * Orders nodes by ascending frameCount.
     */
    public Comparator<FxNodeBase> sortComparator;
    public RenderTarget[] primaryTargets;
    public RenderTarget[] secondaryTargets;
    public RenderTarget offscreenTarget;

    public SceneManager() {
        this.activeNodes = new Vector();
        this.canvasNodes = new Vector();
        this.timelineNodes = new Vector();
        this.currentTarget = null;
        this.primaryTargets = new RenderTarget[3];
        this.secondaryTargets = new RenderTarget[3];
        this.offscreenTarget = new RenderTarget();
        new RenderTarget();
        new Vector<>();
        new FrameRenderer();
        // 2x2, so its corners land at ±1.
        this.quadMesh = new QuadMesh(2.0F, 2.0F);
        // Sentinels: the first added node pulls minTime down and maxTime up, and clearAll restores
        // them.
        this.minTime = 10000.0F;
        this.maxTime = 0.0F;
        this.ready = false;
        this.timer = new FxShaderProgram();
        new QuadMesh(2.0F, 2.0F);
        this.sortComparator = new Comparator<FxNodeBase>() {
            public int compare(FxNodeBase a, FxNodeBase b) {
                return Integer.valueOf(a.frameCount).compareTo(b.frameCount);
            }
        };
        this.primaryTargets[0] = new RenderTarget();
        this.primaryTargets[1] = new RenderTarget();
        this.primaryTargets[2] = new RenderTarget();
        this.secondaryTargets[0] = new RenderTarget();
        this.secondaryTargets[1] = new RenderTarget();
        this.secondaryTargets[2] = new RenderTarget();
    }

    public void init() {
        this.ready = true;
    }

    public boolean isReady() {
        return this.ready;
    }

    /**
     * Duplicates are refused only for nodes with frameCount 8 that match an existing node's start,
     * end and mainNode (compared with ==). The return is the list size either way, so a refused
     * node leaves it unchanged.
     */
    public int addCanvasNode(FxNodeBase node) {
        for (int i = 0; i < this.canvasNodes.size(); i++) {
            FxNodeBase frac = this.canvasNodes.get(i);
            if (node.frameCount == 8 && frac.startTime == node.startTime && frac.endTime == node.endTime && frac.mainNode == node.mainNode) {
                Logger.logDebug("VideoTrack", "AddCanvas FxNodeBase has existed~");
                return this.canvasNodes.size();
            }
        }
        this.canvasNodes.add(node);
        return this.canvasNodes.size();
    }

    public int addTimelineNode(FxNodeBase fxNode) {
        synchronized (SceneManager.this) {
            this.timelineNodes.add(fxNode);
            int returnSize = this.timelineNodes.size();
            // E.g. after nodes spanning [2,5] and [1,3], minTime is 1 and maxTime is 5. A start
            // above 10000 leaves minTime at the sentinel.
            this.minTime = Math.min(fxNode.startTime, this.minTime);
            this.maxTime = Math.max(fxNode.endTime, this.maxTime);
            return returnSize;
        }
    }

    public void clearAll() {
        synchronized (SceneManager.this) {
            this.activeNodes.clear();
            this.timelineNodes.clear();
            this.canvasNodes.clear();
            this.minTime = 10000.0F;
            this.maxTime = 0.0F;
        }
    }

    public boolean equals(Object object) {
        return super.equals(object);
    }

    public void removeCanvasNodesOfType(int nodeID) {
        synchronized (SceneManager.this) {
            if (this.canvasNodes != null) {
                int count = this.canvasNodes.size();
                // nodeID is first mapped to a category, and nodes are matched on frameCount
                // against it. Walking from the end means a removal never shifts an index still to
                // be visited.
                int groupID = FxManager.getFxCategory(nodeID);
                while (true) {
                    count--;
                    if (count < 0) {
                        break;
                    } else if (this.canvasNodes.get(count).frameCount == groupID) {
                        this.canvasNodes.remove(count);
                    }
                }
            }
        }
    }

    public void removeActiveNodesOfType(int nodeID) {
        synchronized (SceneManager.this) {
            if (this.activeNodes != null) {
                int k = this.activeNodes.size() - 1;
                // Same backward walk as removeCanvasNodesOfType, so consecutive matches are all
                // removed.
                int groupID = FxManager.getFxCategory(nodeID);
                while (k >= 0) {
                    if (this.activeNodes.get(k).frameCount == groupID) {
                        this.activeNodes.remove(k);
                    }
                    k--;
                }
            }
        }
    }

    /**
     * Appends to both vectors without clearing them, so only empty vectors give this call's split
     * alone. If the timeline shrinks mid-loop, get throws: the exception is logged and what was
     * already appended stays.
     */
    public void partitionByTime(float t, Vector<FxNodeBase> active, Vector<FxNodeBase> inactive) {
        try {
            for (int i = 0; i < this.timelineNodes.size(); ++i) {
                FxNodeBase fxNode = this.timelineNodes.get(i);
                if (fxNode.isInRange(t)) {
                    active.add(fxNode);
                } else {
                    inactive.add(fxNode);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.logInfo("xxw3", "java.lang.ArrayIndexOutOfBoundsException: 挂掉了" );
        }
    }

    public FxNodeBase getTimelineNode(int index) {
        return this.timelineNodes.get(index);
    }

    /**
     * Only the six pooled targets are resized, and offscreenTarget keeps its size. Each target
     * whose size changes becomes dirty and reallocates on its next bindTarget.
     */
    public void resizeTargets(int width, int height) {
        int i;
        for (i = 0; i < this.primaryTargets.length; ++i) {
            this.primaryTargets[i].setSize(width, height);
        }

        for (i = 0; i < this.secondaryTargets.length; ++i) {
            this.secondaryTargets[i].setSize(width, height);
        }

    }

    public void sortCanvasNodes() {
        // Collections.sort is stable, so nodes with equal frameCount keep their insertion order.
        // Fewer than two nodes skips sorting.
        if (this.canvasNodes != null && this.canvasNodes.size() > 1) {
            try {
                Collections.sort(this.canvasNodes, this.sortComparator);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
