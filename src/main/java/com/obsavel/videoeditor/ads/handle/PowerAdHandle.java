/*
 * Chooses rewarded ad placements from two shared lists that use one shared index. One list is used
 * when EditorUtils.shouldShowVipPrompt is false, and the incentive list when it is true. The
 * setters install lists through upData, and the getters fill a null, empty or one-entry list from
 * AdNetworkLists.rewardedNetworks. onLoadAdHandle clears the over flag, then either marks the
 * active list as exhausted, which broadcasts "power_ad_updata", or reads and logs the placement at
 * the index. Callers advance the index themselves and can poll isOver() or listen for that
 * broadcast.
 */
package com.obsavel.videoeditor.ads.handle;

import android.content.Context;
import android.content.Intent;

import com.obsavel.videoeditor.VideoEditorApplication;

import app.util.CommonUtils;
import app.util.EditorUtils;

import java.util.ArrayList;
import java.util.List;

import app.ad.frequency.AdInfo;
import app.ad.frequency.AdNetworkLists;

import app.capture.ui.Logger;

public class PowerAdHandle {
    private static PowerAdHandle mPowerAdHandle;

    private List<AdInfo> mLockAdChannel;
    private List<AdInfo> mLockIncentiveAdChannel;
    private int mAdListIndex = 0;

    private PowerAdHandle() {

    }

    /**
     * Created on the first call and shared afterwards, so both lists and the index are common to
     * all callers.
     */
    public static PowerAdHandle getInstance() {
        if (mPowerAdHandle == null) {
            mPowerAdHandle = new PowerAdHandle();
        }
        return mPowerAdHandle;
    }

    // Moves a second entry that repeats the first placement to the end of the list
    private List<AdInfo> upData(List<AdInfo> adInfos) {
        ArrayList<AdInfo> newList = null;
        // Null or empty input yields null, and setLockAdChannel and setLockIncentiveAdChannel
        // store that null as it is.
        if (adInfos == null || adInfos.size() == 0) {
            return newList;
        }
        AdInfo palyAdInfo = null;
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
        newList = new ArrayList<>();
        newList.addAll(adInfos);
        return newList;
    }

    /**
     * Set to true only when onLoadAdHandle finds the index past the end of the active list; each
     * load call first resets it to false.
     */
    private boolean isOver = false;

    public boolean isOver() {
        return isOver;
    }

    public void setOver(boolean over) {
        // Only a change to true sends the broadcast, and it is sent before the flag is stored.
        // Setting false just clears the flag.
        if (over) {
            Intent intent = new Intent("power_ad_updata");
            mContext.sendBroadcast(intent);
        }
        isOver = over;
    }

    private Context mContext = VideoEditorApplication.getAppContext();

    public int getAdListIndex() {
        return mAdListIndex;
    }

    public void setAdListIndex(int index) {
        mAdListIndex = index;
    }

    public void onLoadAdHandle() {
        Logger.logDebug("PowerAd", "onLoadAdHandle");
        // Clearing first means a load that finds a placement leaves isOver false.
        setOver(false);
        // The VIP-prompt check decides which list's length bounds the index. For example, with a
        // two-entry incentive list and index 2, the call ends with isOver true.
        if (!EditorUtils.shouldShowVipPrompt(mContext)) {
            if (mLockAdChannel != null) {
                if (getAdListIndex() >= mLockAdChannel.size()) {
                    setOver(true);
                    return;
                }
            }
        } else {
            if (mLockIncentiveAdChannel != null) {
                if (getAdListIndex() >= mLockIncentiveAdChannel.size()) {
                    setOver(true);
                    return;
                }
            }
        }

        String channelName;
        List<AdInfo> channelList = EditorUtils.shouldShowVipPrompt(mContext) ? mLockIncentiveAdChannel : mLockAdChannel;
        // With the active list unset, the index is checked against the default names instead.
        // Running past them returns without setting the flag, so isOver stays false.
        if (channelList == null) {
            if (getAdListIndex() >= AdNetworkLists.rewardedNetworks.length) {
                return;
            }
        }
        if (channelList == null) {
            channelName = AdNetworkLists.rewardedNetworks[getAdListIndex()];
            Logger.logDebug("PowerAd", "充电屏保默认渠道：次数=" + getAdListIndex() + "广告渠道为=" + channelName);
        } else {
            // Reached only when the active list is set and the index is below its size, so the
            // unclamped lookup stays in range while shouldShowVipPrompt gives the same answer.
            channelName = getAdChannelName();
        }
        CommonUtils.logPair("ADS_INCENTIVE_INIT_SHARE","初始化广告为 ："+channelName);
        String[] baseNetworks = AdNetworkLists.bannerNetworks;
        Logger.logInfo("a", "充电屏保广告物料：次数=" + getAdListIndex() + "广告渠道为=" + channelName);
        Logger.logDebug("PowerAd", "充电屏保广告物料：次数=" + getAdListIndex() + "广告渠道为=" + channelName);
    }

    /**
     * Returns the priority of the entry at the index in the list the VIP check selects. It falls
     * back to entry 0 when the index is past the end: with three entries and index 5 it reads
     * entry 0.
     */
    private int getIsIncentive() {
        if (!EditorUtils.shouldShowVipPrompt(mContext)) {
            return getLockAdChannel().get(getAdListIndex() < getLockAdChannel().size() ? getAdListIndex() : 0).priority;
        } else {
            return getLockIncentiveAdChannel().get(getAdListIndex() < getLockIncentiveAdChannel().size() ? getAdListIndex() : 0).priority;
        }
    }

    private String getAdChannelName() {
        if (!EditorUtils.shouldShowVipPrompt(mContext)) {
            return getLockAdChannel().get(getAdListIndex()).placement;
        } else {
            return getLockIncentiveAdChannel().get(getAdListIndex()).placement;
        }
    }

    private String getAdChannelId() {
        if (!EditorUtils.shouldShowVipPrompt(mContext)) {
            return getLockAdChannel().get(getAdListIndex() < getLockAdChannel().size() ? getAdListIndex() : 0).network;
        } else {
            return getLockIncentiveAdChannel().get(getAdListIndex() < getLockIncentiveAdChannel().size() ? getAdListIndex() : 0).network;
        }
    }

    public List<AdInfo> getLockAdChannel() {
        // A one-entry list keeps its entry first and gets all the default names appended, so it
        // ends with one more entry than rewardedNetworks has.
        if (mLockAdChannel == null || mLockAdChannel.size() == 0 || mLockAdChannel.size() == 1) {
            if (mLockAdChannel == null) {
                mLockAdChannel = new ArrayList<>();
            }
            for (int i = 0; i < AdNetworkLists.rewardedNetworks.length; i++) {
                AdInfo info = new AdInfo();
                info.placement = AdNetworkLists.rewardedNetworks[i];
                info.network = "";
                mLockAdChannel.add(info);
            }
        }
        return mLockAdChannel;
    }

    public void setLockAdChannel(List<AdInfo> adChannel) {
        // No null check here: upData returns null for null or empty input, and getLockAdChannel
        // then rebuilds the defaults.
        mLockAdChannel = upData(adChannel);
    }

    public List<AdInfo> getLockIncentiveAdChannel() {
        if (mLockIncentiveAdChannel == null || mLockIncentiveAdChannel.size() == 0 || mLockIncentiveAdChannel.size() == 1) {
            if (mLockIncentiveAdChannel == null) {
                mLockIncentiveAdChannel = new ArrayList<>();
            }
            for (int i = 0; i < AdNetworkLists.rewardedNetworks.length; i++) {
                AdInfo info = new AdInfo();
                info.placement = AdNetworkLists.rewardedNetworks[i];
                info.network = "";
                mLockIncentiveAdChannel.add(info);
            }
        }
        return mLockIncentiveAdChannel;
    }

    public void setLockIncentiveAdChannel(List<AdInfo> adChannel) {
        mLockIncentiveAdChannel = upData(adChannel);
    }
}
