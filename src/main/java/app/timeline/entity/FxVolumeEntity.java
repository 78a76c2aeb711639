/*
 * Holds volume settings for one audio file over a span in milliseconds, together with fade-in and
 * fade-out lengths. isLongEnough decides whether that span can hold both default fades, and the
 * FxConfig.enableFlagC switch gates that check.
 */
package app.timeline.entity;

import java.io.Serializable;

import app.fx.FxConfig;

public class FxVolumeEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public String path = null;// 音乐文件路径
    public int volume = 50;
    public int startTime = 0; // [可设置] 以毫秒标记
    public int endTime = 2000; // [可设置]
    // 渐变的时间
    public int startGradualChangeTime = 2000; // 开头渐变到正常状态
    public int endGradualChangeTime = 2000; // 快结束时渐变到0音量
    public static final int DEFAULT_START_GRADUAL_CHANGE_TIME = 2000;
    public static final int DEFAULT_END_GRADUAL_CHANGE_TIME = 2000;

    // 如果音效时长小于4s，则不做渐变处理
    public boolean isLongEnough() {
        // When the switch is off, every span counts as too short, whatever its length.
        if (FxConfig.enableFlagC == false) {
            return false;
        }
        // Compares against the static default fade lengths, not the per-instance ones, so a span
        // needs at least 4000 ms. For example, 1000 to 5000 passes and 1000 to 4999 fails; the
        // field defaults, 0 to 2000, give 2000 ms and fail.
        return (endTime - startTime) >= (DEFAULT_START_GRADUAL_CHANGE_TIME + DEFAULT_END_GRADUAL_CHANGE_TIME);
    }

    public String toString() {
        String s = "FxVolumeEntity Object Info:\n";
        s += "volume:" + volume + "\n";
        s += "startTime:" + startTime + "\n";
        s += "endTime:" + endTime + "\n";
        s += "startGradualChangeTime:" + startGradualChangeTime + "\n";
        s += "endGradualChangeTime:" + endGradualChangeTime + "\n";
        return s;
    }
}
