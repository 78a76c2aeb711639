package com.obsavel.videoeditor.ads.handle;

import android.content.Context;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.FaceBookWaterMark;

import java.util.ArrayList;
import java.util.List;

import app.ad.frequency.AdInfo;
import app.ad.frequency.AdNetworkLists;
import app.capture.ui.Logger;

/**
 * One shared instance holds the channel list of the watermark ad and the position in it. Each call of
 * onLoadAdHandle loads the next channel's placement; a placement that fails to load calls it
 * again, so the channels are tried in order until one fills or the list ends.
 */
public class WaterMarkAdHandle {
    private static final String TAG = "WaterMarkAdHandle";
    private static WaterMarkAdHandle instance;
    private final Context mContext = VideoEditorApplication.getAppContext();
    private List<AdInfo> mAdChannel;
    private int mAdListIndex = 0;

    private WaterMarkAdHandle() {
    }

    public static WaterMarkAdHandle getInstance() {
        if (instance == null) {
            instance = new WaterMarkAdHandle();
        }
        return instance;
    }

    public int getAdListIndex() {
        return mAdListIndex;
    }

    public void setAdListIndex(int index) {
        mAdListIndex = index;
    }

    public void onLoadAdHandle() {
        List<AdInfo> channels = getAdChannel();
        if (getAdListIndex() >= channels.size()) {
            return;
        }
        AdInfo channel = channels.get(getAdListIndex());
        setAdListIndex(getAdListIndex() + 1);
        int packageCode = VideoEditorApplication.T() ? 3 : 1;
        Logger.logInfo(TAG, "channel=" + channel.placement + " index=" + getAdListIndex());
        if ("FACEBOOK".equals(channel.placement)) {
            FaceBookWaterMark.getInstace().onLoadAd(mContext, packageCode, channel.network);
        } else {
            onLoadAdHandle();
        }
    }

    public List<AdInfo> getAdChannel() {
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
            mAdChannel = new ArrayList<>(adChannel);
            mAdListIndex = 0;
        }
    }
}
