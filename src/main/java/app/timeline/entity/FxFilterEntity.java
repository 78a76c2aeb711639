/*
 * Records a filter applied over a time span, identified by filterId. Both index and filterId
 * default to -1 until they are assigned, and isTheme starts false.
 */
package app.timeline.entity;

import java.io.Serializable;

public class FxFilterEntity implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    public int index = -1;
    public int filterId = -1;
    public float startTime;
    public float endTime;
    public boolean isTheme = false;

    public String toString() {
        String s = "FxFilterEntity Object Info:\n";
        s += "filterId:" + filterId + "\n";
        s += "startTime:" + startTime + "\n";
        s += "endTime:" + endTime + "\n";
        return s;
    }
}
