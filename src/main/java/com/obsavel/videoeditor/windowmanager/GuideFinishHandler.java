package com.obsavel.videoeditor.windowmanager;

import com.obsavel.videoeditor.activity.BaseHomeActivity;

/** The home screen's answer to the first-start guide: tells the home that the guide was finished. */
public final class GuideFinishHandler implements AppFirstStartPopupWindow.OnGuideFinishListener {

    public final BaseHomeActivity owner;

    public GuideFinishHandler(BaseHomeActivity owner) {
        this.owner = owner;
    }
}
