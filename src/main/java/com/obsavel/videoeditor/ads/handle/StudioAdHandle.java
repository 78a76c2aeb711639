package com.obsavel.videoeditor.ads.handle;

import android.content.Context;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.AdMobMyStudio;
import com.obsavel.videoeditor.ads.AdMobMyStudioDef;
import com.obsavel.videoeditor.ads.FaceBookAdMyStudio;
import com.obsavel.videoeditor.ads.FaceBookAdMyStudioDef;

import java.util.ArrayList;
import java.util.List;

import app.ad.frequency.AdInfo;
import app.ad.frequency.AdNetworkLists;
import app.capture.ui.Logger;

/**
 * One shared instance holds the channel list of the My Studio ad and the position in it. Each call
 * of onLoadAdHandle loads the next channel's placement; a placement that fails to load calls it
 * again, so the channels are tried in order until one fills or the list ends.
 */
public class StudioAdHandle {
    private static final String TAG = "StudioAdHandle";
    private static StudioAdHandle instance;
    private final Context mContext = VideoEditorApplication.getAppContext();
    private List<AdInfo> mAdChannel;
    private int mAdListIndex = 0;

    private StudioAdHandle() {
    }

    public static StudioAdHandle getInstance() {
        if (instance == null) {
            instance = new StudioAdHandle();
        }
        return instance;
    }

    public void setAdListIndex(int index) {
        mAdListIndex = index;
    }

    public void onLoadAdHandle() {
        List<AdInfo> channels = getAdChannel();
        if (mAdListIndex >= channels.size()) {
            return;
        }
        AdInfo channel = channels.get(mAdListIndex);
        // The position moves on before the load, so a failure reported from inside it takes the
        // next channel.
        mAdListIndex++;
        String adId = channel.network;
        int packageCode = VideoEditorApplication.T() ? 3 : 1;
        Logger.logInfo(TAG, "channel=" + channel.placement + " index=" + mAdListIndex);
        switch (channel.placement) {
            case "ADMOB":
                AdMobMyStudio.getInstance().onLoadAd(mContext, adId);
                break;
            case "ADMOB_DEF":
                AdMobMyStudioDef.getInstance().onLoadAd(mContext, adId);
                break;
            case "FACEBOOK":
                FaceBookAdMyStudio.getInstace().onLoadAd(mContext, packageCode, adId);
                break;
            case "FACEBOOK_DEF":
                FaceBookAdMyStudioDef.getInstace().onLoadAd(mContext, packageCode, adId);
                break;
            default:
                onLoadAdHandle();
                break;
        }
    }

    private List<AdInfo> getAdChannel() {
        if (mAdChannel == null) {
            mAdChannel = new ArrayList<>();
            for (int i = 0; i < AdNetworkLists.mixedNetworks.length; i++) {
                AdInfo info = new AdInfo();
                info.placement = AdNetworkLists.mixedNetworks[i];
                info.network = "";
                mAdChannel.add(info);
            }
        }
        return mAdChannel;
    }
}
