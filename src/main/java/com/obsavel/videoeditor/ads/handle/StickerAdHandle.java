/*
 * Tracks the shared placement list and index for the material list ad, falling back to
 * AdNetworkLists.emptyNetworks when no usable list is set. Each onLoadAdHandle call reads and logs
 * the placement at the current index, then posts an increment to the main looper so a later call
 * sees the following entry. Once the index passes the end, calls return without posting, and the
 * index stays there until a caller resets it with setAdListIndex. isAdSuccess reports false
 * unconditionally.
 */
package com.obsavel.videoeditor.ads.handle;

import android.content.Context;
import android.os.Handler;

import com.obsavel.videoeditor.VideoEditorApplication;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import app.ad.frequency.AdInfo;
import app.ad.frequency.AdNetworkLists;

import app.capture.ui.Logger;

public class StickerAdHandle {
    private static StickerAdHandle mStickerAdHandle;

    public boolean isAdSuccess() {
        return false;
    }

    /**
     * Created on the first call and shared afterwards, so every caller moves the same index.
     */
    public static StickerAdHandle getInstance() {
        if (mStickerAdHandle == null) {
            mStickerAdHandle = new StickerAdHandle();
        }
        return mStickerAdHandle;
    }

    // Moves a second entry that repeats the first placement to the end of the list
    private List<AdInfo> upData(List<AdInfo> adInfos) {
        // This upData does no null check; setAdChannel only passes non-null lists, and an empty
        // list comes back as an empty copy that getAdChannel later fills.
        ArrayList<AdInfo> newList = new ArrayList<>();
        AdInfo palyAdInfo = null;
        for (int i = 0; i < adInfos.size(); i++) {
            if (i == 0) {
                palyAdInfo = adInfos.get(0);
            } else {
                if (i == 1 && adInfos.get(1).placement.equals(palyAdInfo.placement)) {
                    // Reorders the caller's list in place before copying: [A, A, B] becomes [A, B,
                    // A].
                    adInfos.remove(1);
                    adInfos.add(palyAdInfo);
                }
            }
        }
        newList.addAll(adInfos);
        return newList;
    }

    private Context mContext = VideoEditorApplication.getAppContext();
    private List<AdInfo> mAdChannel;
    private int mAdListIndex = 0;

    private StickerAdHandle() {

    }

    public int getAdListIndex() {
        return mAdListIndex;
    }

    public void setAdListIndex(int index) {
        mAdListIndex = index;
    }

    public void onLoadAdHandle() {
        if (mAdChannel != null) {
            // Past the end of a set list nothing is posted, so the index stops advancing here.
            if (getAdListIndex() >= mAdChannel.size()) {
                return;
            }
        }
        String channelName;
        if (mAdChannel == null) {
            // With no list set, the bound is the length of the default array rather than a list.
            if (getAdListIndex() >= AdNetworkLists.emptyNetworks.length) {
                return;
            }
        }
        if (mAdChannel == null) {
            channelName = AdNetworkLists.emptyNetworks[getAdListIndex()];
        } else {
            channelName = getAdChannelName();
        }
        CommonUtils.logPair("ADS_MATERIAL_STORE_LIST_INIT", "初始化广告为 ：" + channelName);
        String[] baseNetworks = AdNetworkLists.bannerNetworks;
        Logger.logInfo("a", "获取素材列表广告物料：次数=" + getAdListIndex() + "广告渠道为=" + channelName);
        Logger.logDebug("materialList", "===" + channelName);
        getAdChannelId();
        // Advance to the next channel on the main thread
        new Handler(mContext.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                StickerAdHandle handle = StickerAdHandle.this;
                // This runs after onLoadAdHandle has returned. Two calls made before the main
                // looper runs both read the same index, and the index then rises by two.
                handle.setAdListIndex(handle.getAdListIndex() + 1);
            }
        });
    }

    private String getAdChannelName() {
        return getAdChannel().get(getAdListIndex()).placement;
    }

    private String getAdChannelId() {
        return getAdChannel().get(getAdListIndex() >= getAdChannel().size() ? 0 : getAdListIndex()).network;
    }

    public List<AdInfo> getAdChannel() {
        // A one-entry list keeps its entry first with the defaults appended after it; a null or
        // empty list gets only the defaults.
        if (mAdChannel == null || mAdChannel.size() == 0 || mAdChannel.size() == 1) {
            if (mAdChannel == null) {
                mAdChannel = new ArrayList<>();
            }
            for (int i = 0; i < AdNetworkLists.emptyNetworks.length; i++) {
                AdInfo info = new AdInfo();
                info.placement = AdNetworkLists.emptyNetworks[i];
                info.network = "";
                mAdChannel.add(info);
            }
        }
        return mAdChannel;
    }

    public void setAdChannel(List<AdInfo> adChannel) {
        // A null argument leaves the current list in place.
        if (adChannel != null) {
            mAdChannel = upData(adChannel);
        }
    }
}
