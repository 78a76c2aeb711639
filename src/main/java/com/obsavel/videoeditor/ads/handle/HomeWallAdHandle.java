/*
 * Lazily created singleton that picks a home-page app-wall placement by index and launches it. The
 * channel list comes from setAdChannel or is built from AdConfig.HOME_APP_WALL; onLoadAdHandle
 * reads the placement at mAdListIndex, logs it and passes it to AdLauncher.launchAd.
 */
package com.obsavel.videoeditor.ads.handle;

import android.content.Context;

import com.obsavel.videoeditor.AdLauncher;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.AdConfig;
import app.ad.frequency.AdInfo;
import app.listeners.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeWallAdHandle {
	private static HomeWallAdHandle mExitAdHandle;
	private Context mContext;
	private List<AdInfo> mAdChannel;
	private int mAdListIndex = 0;

	private HomeWallAdHandle() {
		this.mContext = VideoEditorApplication.getAppContext();
	}

	/**
	 * An out-of-range index falls back to entry 0; for example, index 3 on a one-entry list reads
	 * entry 0.
	 */
	private String getAdChannelId() {
		return getAdChannel()
				.get((getAdListIndex() >= getAdChannel().size()) ? 0
						: getAdListIndex()).network;
	}

	/**
	 * There is no bounds check here, so callers must keep the index below the list size.
	 */
	private String getAdChannelName() {
		return getAdChannel().get((getAdListIndex())).placement;
	}

	public static HomeWallAdHandle getInstance() {
		if (mExitAdHandle == null) {
			mExitAdHandle = new HomeWallAdHandle();
		}
		return mExitAdHandle;
	}
	
	public List<AdInfo> getAdChannel() {
		// A null or empty list is refilled from HOME_APP_WALL; an empty list set through
		// setAdChannel is filled in place, not replaced.
		if (mAdChannel == null || mAdChannel.size() == 0) {
			if (mAdChannel == null) {
				mAdChannel = new ArrayList<AdInfo>();
			}
			for (int i = 0; i < AdConfig.HOME_APP_WALL.length; i++) {
				AdInfo adItem = new AdInfo();
				adItem.placement = AdConfig.HOME_APP_WALL[i];
				adItem.network = "";
				mAdChannel.add(adItem);
			}
		}
		return mAdChannel;
	}

	public void setAdChannel(List<AdInfo> adChannel) {
		this.mAdChannel = adChannel;
	}
	public int getAdListIndex() {
		return mAdListIndex;
	}

	public void setAdListIndex(int listIndex) {
		this.mAdListIndex = listIndex;
	}

	public void onLoadAdHandle() {
		String channelName;
		// Without a list, the config array is read directly and mAdChannel stays null.
		if (mAdChannel == null) {
			if (getAdListIndex() >= AdConfig.HOME_APP_WALL.length) {
				return;
			}
			channelName = AdConfig.HOME_APP_WALL[getAdListIndex()];
		}else{
			// With a one-entry list and index 1, the method returns without launching anything.
			if (getAdListIndex() >= getAdChannel().size()) {
				return;
			}
			channelName = getAdChannelName();
		}
		LogUtil.info("wall","首页应用墙配比："+channelName);
		AdLauncher.launchAd(mContext,channelName);
	}
}
