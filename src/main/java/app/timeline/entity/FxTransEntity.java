/*
 * Describes one transition between clips: the index of the right-hand clip, the transition id, and
 * a duration that defaults to DEFAULT_TRANS_TIME, which is 1.
 */
package app.timeline.entity;

import java.io.Serializable;

public class FxTransEntity implements Serializable {
    
    public static final float DEFAULT_TRANS_TIME = 1;
    private static final long serialVersionUID = 1L;
    public int index = -1;	// 第几个剪辑 [右边剪辑的index]
    public int transId = -1;	// 0表示无转场
    public float duration = DEFAULT_TRANS_TIME;	// 转场持续时间

    public String toString() {
        String s = "FxTransEntity Object Info:\n";
        s += "transId:" + transId + "\n";
        s += "duration:" + duration + "\n";
        return s;
    }
}
