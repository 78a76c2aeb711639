/*
 * Holds the shared placement list and index for the pro material rewarded ad. setAdChannel
 * installs a list supplied by the caller after upData reorders it. getAdChannel falls back to
 * AdNetworkLists.facebookNetworks, with empty network ids, whenever the list is null or empty.
 * onLoadAdHandle reads and logs the placement at the current index. It ends early once the index
 * passes the end of the list and never moves the index itself, so callers advance it with
 * setAdListIndex.
 */
package com.obsavel.videoeditor.ads.handle;

import android.content.Context;

import com.obsavel.videoeditor.VideoEditorApplication;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import app.ad.frequency.AdInfo;
import app.ad.frequency.AdNetworkLists;

import app.capture.ui.Logger;

public class MaterialProAdHandle {
    private static MaterialProAdHandle mMaterialStoreAdHandle;

    // Moves a second entry that repeats the first placement to the end of the list
    private List<AdInfo> upData(List<AdInfo> adInfos) {
        ArrayList<AdInfo> newList = null;
        // Null or empty input yields null, which setAdChannel stores, so the next getAdChannel
        // call rebuilds the defaults.
        if (adInfos == null || adInfos.size() == 0) {
            return newList;
        }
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
        newList = new ArrayList<>();
        newList.addAll(adInfos);
        return newList;
    }

    public static MaterialProAdHandle getInstance() {
        if (mMaterialStoreAdHandle == null) {
            mMaterialStoreAdHandle = new MaterialProAdHandle();
        }
        return mMaterialStoreAdHandle;
    }

    private static final String TAG = "MaterialDialog";
    private Context mContext = VideoEditorApplication.getAppContext();
    private List<AdInfo> mAdChannel;
    private int mAdListIndex = 0;

    private MaterialProAdHandle() {

    }

    public int getAdListIndex() {
        return mAdListIndex;
    }

    public void setAdListIndex(int index) {
        mAdListIndex = index;
    }

    public void onLoadAdHandle() {
        if (mAdChannel != null) {
            // An index at or past the end of a set list ends the call, and the index is left as it
            // is rather than reset.
            if (getAdListIndex() >= mAdChannel.size()) {
                return;
            }
        }
        String channelName;
        if (mAdChannel == null) {
            if (getAdListIndex() >= AdNetworkLists.facebookNetworks.length) {
                return;
            }
        }
        if (mAdChannel == null) {
            channelName = AdNetworkLists.facebookNetworks[getAdListIndex()];
        } else {
            channelName = getAdChannelName();
        }
        CommonUtils.logPair("ADS_MATERIAL_STORE_INCENTIVE_INIT","初始化广告为 ："+channelName);
        // getAdChannel() is evaluated before mAdChannel.size() in this concatenation, so a null
        // list is filled with the defaults before its size is read.
        Logger.logDebug(TAG, "获取pro素材激励广告物料：次数=" + getAdListIndex() + "广告渠道为=" + channelName + "==" + getAdChannel().size() + "==" + mAdChannel.size());
        getAdChannelId();
    }

    private String getAdChannelName() {
        return getAdChannel().get(getAdListIndex()).placement;
    }

    private String getAdChannelId() {
        return getAdChannel().get(getAdListIndex() >= getAdChannel().size() ? 0 : getAdListIndex()).network;
    }

    public List<AdInfo> getAdChannel() {
        // A single supplied entry is kept on its own; only a null or empty list is filled with the
        // default names.
        if (mAdChannel == null || mAdChannel.size() == 0) {
            if (mAdChannel == null) {
                mAdChannel = new ArrayList<>();
            }
            for (int i = 0; i < AdNetworkLists.facebookNetworks.length; i++) {
                AdInfo info = new AdInfo();
                info.placement = AdNetworkLists.facebookNetworks[i];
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
