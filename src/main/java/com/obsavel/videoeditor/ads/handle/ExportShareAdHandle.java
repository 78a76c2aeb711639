package com.obsavel.videoeditor.ads.handle;

import android.content.Context;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.AdMobForShareInstallAd;
import com.obsavel.videoeditor.ads.AdMobForShareInstallAdDef;
import com.obsavel.videoeditor.ads.FaceBookAdShare;
import com.obsavel.videoeditor.ads.FaceBookAdShareDef;

import java.util.ArrayList;
import java.util.List;

import app.ad.frequency.AdInfo;
import app.ad.frequency.AdNetworkLists;
import app.capture.ui.Logger;

/**
 * One shared instance holds the channel list of the share result ad and the position in it. Each call
 * of onLoadAdHandle loads the next channel's placement; a placement that fails to load calls it
 * again, so the channels are tried in order until one fills or the list ends.
 */
public class ExportShareAdHandle {
    private static final String TAG = "ExportShareAdHandle";
    private static ExportShareAdHandle instance;
    private final Context mContext = VideoEditorApplication.getAppContext();
    private List<AdInfo> mAdChannel;
    private int mAdListIndex = 0;

    private ExportShareAdHandle() {
    }

    public static ExportShareAdHandle getInstance() {
        if (instance == null) {
            instance = new ExportShareAdHandle();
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
        // The position moves on before the load, so a failure reported from inside it takes the
        // next channel.
        setAdListIndex(getAdListIndex() + 1);
        String adId = channel.network;
        int packageCode = VideoEditorApplication.T() ? 3 : 1;
        Logger.logInfo(TAG, "channel=" + channel.placement + " index=" + getAdListIndex());
        switch (channel.placement) {
            case "ADMOB":
                AdMobForShareInstallAd.getInstance().onLoadAd(mContext, adId);
                break;
            case "ADMOB_DEF":
                AdMobForShareInstallAdDef.getInstance().onLoadAd(mContext, adId);
                break;
            case "FACEBOOK":
                FaceBookAdShare.getInstace().onLoadAd(mContext, packageCode, adId);
                break;
            case "FACEBOOK_DEF":
                FaceBookAdShareDef.getInstace().onLoadAd(mContext, packageCode, adId);
                break;
            default:
                onLoadAdHandle();
                break;
        }
    }

    public List<AdInfo> getAdChannel() {
        if (mAdChannel == null || mAdChannel.size() == 0) {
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
            mAdChannel = new ArrayList<>(adChannel);
            mAdListIndex = 0;
        }
    }
}
