/*
 * Keeps one shared, ordered list of full-screen ad placements and an index into it that callers
 * move with setAdListIndex. setAdChannel installs a list supplied by the caller after upData
 * reorders it. Until then, or while the list holds fewer than two entries, getAdChannel fills it
 * from AdNetworkLists.mixedNetworks with empty network ids. onLoadAdHandle reads the placement at
 * the current index and logs it with a running call count. It wraps back to the start when the
 * index runs past the list.
 */
package com.obsavel.videoeditor.ads.handle;

import android.content.Context;

import com.obsavel.videoeditor.VideoEditorApplication;

import java.util.ArrayList;
import java.util.List;

import app.ad.frequency.AdInfo;
import app.ad.frequency.AdNetworkLists;

import app.export2.IntLogger;

import app.capture.ui.Logger;

public class FullScreenAdHandle {
    private static FullScreenAdHandle mExitAdHandle;
    private int mAdListIndex = 0;

    /**
     * Created on the first call, and every later call returns the same object, so the index and
     * the list are shared by all callers.
     */
    public static FullScreenAdHandle getInstance() {
        if (mExitAdHandle == null) {
            mExitAdHandle = new FullScreenAdHandle();
        }
        return mExitAdHandle;
    }

    // Moves a second entry that repeats the first placement to the end of the list
    private List<AdInfo> upData(List<AdInfo> adInfos) {
        ArrayList<AdInfo> newList = new ArrayList<>();
        AdInfo palyAdInfo = null;
        // Only i == 1 ever changes the list. With [A, A, B] the second A is removed and appended,
        // giving [A, B, A], and the list keeps its size.
        for (int i = 0; i < adInfos.size(); i++) {
            if (i == 0) {
                palyAdInfo = adInfos.get(0);
            } else {
                if (i == 1 && adInfos.get(1).placement.equals(palyAdInfo.placement)) {
                    adInfos.remove(1);
                    adInfos.add(palyAdInfo);
                }
            }
        }
        // The caller's list is reordered in place, and the returned copy holds the same AdInfo
        // objects.
        newList.addAll(adInfos);
        return newList;
    }

    private static final String TAG = "FullScreenAD";
    private Context mContext = VideoEditorApplication.getAppContext();
    private List<AdInfo> mAdChannel;
    public boolean isFristUpdataOver = true;

    private FullScreenAdHandle() {
    }

    public int mAdMobNumber = 0;
    public int mAdMobDefNumber = 0;


    public int getAdListIndex() {
        return mAdListIndex;
    }

    public void setAdListIndex(int index) {
        mAdListIndex = index;
    }
    public void onLoadAdHandle() {
        // mLoadNumber is checked before it is incremented, so 201 calls run (counts 0 to 200) and
        // every later call returns here.
        if (mLoadNumber > 200) {
            return;
        }
        mLoadNumber++;
        if (mAdChannel != null) {
            // Wraps the index so loading cycles through the list: with three entries, index 3
            // becomes 0.
            if (getAdListIndex() >= mAdChannel.size()) {
                setAdListIndex(0);
            }
        }
        String channelName;
        if (mAdChannel == null) {
            // With no list yet, an index past the default names ends the call without wrapping,
            // but this call has already counted toward the cap.
            if (getAdListIndex() >= AdNetworkLists.mixedNetworks.length) {
                return;
            }
        }
        if (mAdChannel == null) {
            channelName = AdNetworkLists.mixedNetworks[getAdListIndex()];
        } else {
            channelName = getAdChannelName();
        }
        Logger.logInfo(TAG, "获取导出视频页广告物料：次数=" + getAdListIndex() + "广告渠道为=" + channelName + "index=" + getAdListIndex());
        IntLogger.logInt(new StringBuilder().append("广告渠道为：").append(channelName).append(" mLoadNumber"), mLoadNumber, TAG);
        getAdChannelId();
    }

    private String getAdChannelName() {
        return getAdChannel().get(getAdListIndex()).placement;
    }

    private String getAdChannelId() {
        return getAdChannel().get(getAdListIndex() >= getAdChannel().size() ? 0 : getAdListIndex()).network;
    }

    public int mLoadNumber = 0;

    public List<AdInfo> getAdChannel() {
        // A one-entry list keeps its entry first and gets every default placement appended after
        // it, so a single supplied placement is tried before the defaults.
        if (mAdChannel == null || mAdChannel.size() == 0 || mAdChannel.size() == 1) {
            if (mAdChannel == null) {
                mAdChannel = new ArrayList<>();
            }
            for (int i = 0; i < AdNetworkLists.mixedNetworks.length; i++) {
                AdInfo info = new AdInfo();
                info.placement = AdNetworkLists.mixedNetworks[i];
                info.network = "";
                mAdChannel.add(info);
            }
        }
        return mAdChannel;
    }

    public void setAdChannel(List<AdInfo> adChannel) {
        if (adChannel != null) {
            mAdChannel = upData(adChannel);
        }
    }
}
