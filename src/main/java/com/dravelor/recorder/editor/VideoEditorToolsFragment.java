/*
 * Shows five video-tool tiles and two ad slots, and keeps badge and ad visibility in step with
 * purchase and VIP state. onCreateView inflates the layout and binds fields through ButterKnife.
 * It also attaches one click listener per tile and registers with both EventBus and a broadcast
 * receiver; onDestroyView undoes these registrations and the bindings. onActivityCreated, which
 * the fragment lifecycle runs after onCreateView, fills the ad card and the rotating tool-ad slot
 * from AdManager.toolAds. Later, EventBus subscribers on the main thread and the
 * update_record_list broadcast re-run the visibility logic.
 */
package com.dravelor.recorder.editor;

import event.VipChangedEvent;
import event.VipStateEvent;
import event.WatermarkEvent;
import event.UpdateVipBuyEvent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.editor.listeners.CompressToolClickListener;
import app.editor.listeners.CutToolClickListener;
import app.editor.listeners.EditorToolsClickListener;
import app.editor.listeners.Mp3ToolClickListener;
import app.editor.listeners.TrimToolClickListener;
import app.export2.UserPrefs;
import app.util3.BitmapLoader;
import app.util3.NetworkStateCallback;
import app.state.ActivityUtil;
import ads.AdManager;
import ads.AdViewHelper;
import app.config.AdGate;
import app.ads4.AdItem;
import analytics3.DebugLog;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.view.RobotoBoldTextView;
import com.obsavel.videoeditor.windowmanager.LazyLoadFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoEditorToolsFragment extends LazyLoadFragment {
    /**
     * Returned by ButterKnife.bind in onCreateView and consumed by unbind in onDestroyView.
     */
    public Unbinder unbinder;
    /**
     * Set in onAttach, which runs before onCreateView reads it for preferences and receiver
     * registration.
     */
    public Context context;
    public ImageView compressProIv, trimProIv;
    /**
     * Position in AdManager.toolAds of the next tool ad to show. It starts at 0 for each instance
     * and advances with wrap-around each time onActivityCreated shows an ad. With three ads,
     * successive calls show 0, 1, 2, 0.
     */
    public int adIndex = 0;
    public CardView adCard;
    /**
     * These annotated fields are filled by VideoEditorToolsFragment_ViewBinding when
     * ButterKnife.bind runs in onCreateView.
     */
    @BindView(R.id.iv_badge_mp3)
    public ImageView ivBadgeMp3;
    @BindView(R.id.toolAdItem)
    public View mToolAdItem;
    @BindView(R.id.adBadgeTv)
    public View mAdBadgeTv;
    @BindView(R.id.toolAdIv)
    public ImageView mToolAdIv;
    @BindView(R.id.toolAdNameTv)
    public RobotoBoldTextView mToolAdNameTv;
    public View rootView2;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        DebugLog.log("isVisibleToUser:" + isVisibleToUser);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateAdVisibility(adCard);
        if(mToolAdItem!=null) {
            if (ActivityUtil.isVip(getContext())) {
                // INVISIBLE rather than GONE, so the slot keeps its space in the layout.
                mToolAdItem.setVisibility(View.INVISIBLE);
            } else if (AdManager.toolAds != null && !AdManager.toolAds.isEmpty()) {
                AdItem adItem = AdManager.toolAds.get(adIndex);
                // Image loading and view binding are delegated to the ad item's own handler.
                adItem.handler.loadImage(0, mToolAdIv, adItem);
                String adName = adItem.name;
                int adBadgeType = adItem.badgeType;
                if (mToolAdNameTv != null) {
                    mToolAdNameTv.setText(adName);
                }
                adItem.handler.bindView(adItem, mToolAdItem);
                adIndex++;
                // Wraps the index. With two ads, adIndex goes 0 → 1 → 2, which is reset to 0 here.
                if (adIndex >= AdManager.toolAds.size()) {
                    adIndex = 0;
                }
                mToolAdItem.setVisibility(View.VISIBLE);
                // Only badge type 1 shows the ad badge; any other value hides it.
                mAdBadgeTv.setVisibility(adBadgeType == 1 ? View.VISIBLE : View.INVISIBLE);
            } else {
                // With no ads loaded, the slot is hidden but keeps its space.
                mToolAdItem.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept because onCreateView and the event handlers read this field rather than calling
        // getContext().
        this.context = context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView2 = inflater.inflate(R.layout.fragment_pro_video_editor_tools, container, false);
        unbinder = ButterKnife.bind(this, rootView2);
        RelativeLayout editLayout = (RelativeLayout) rootView2.findViewById(R.id.rl_tool_edit);
        RelativeLayout clipLayout = (RelativeLayout) rootView2.findViewById(R.id.rl_tool_crop);
        RelativeLayout compressLayout = (RelativeLayout) rootView2.findViewById(R.id.rl_tool_compress);
        RelativeLayout mp3Layout = (RelativeLayout) rootView2.findViewById(R.id.rl_tool_mp3);
        RelativeLayout cutLayout = (RelativeLayout) rootView2.findViewById(R.id.rl_tool_cut);
        compressProIv = rootView2.findViewById(R.id.iv_compress_pro);
        trimProIv = rootView2.findViewById(R.id.iv_trim_pro);
        // Paired with unregister in onDestroyView, so events reach this fragment only while its
        // views exist. Because onEvent(VipStateEvent) is sticky, registering delivers any
        // previously posted VipStateEvent to it.
        EventBus.getDefault().register(this);
        // True only when the compress purchase flag and AdGate flag 2 both hold. This one value
        // decides both the compress and trim badges and is passed to their click listeners.
        boolean isVip = UserPrefs.getCompressBuy(context) && AdGate.isEnabled("", 2);
        compressProIv.setVisibility(isVip ? View.VISIBLE : View.GONE);
        trimProIv.setVisibility(isVip ? View.VISIBLE : View.GONE);
        adCard = rootView2.findViewById(R.id.adCardView);
        BitmapLoader.decodeBitmap(R.drawable.empty_photo, true, true, true);
        // The MP3 badge has its own purchase flag and is checked against AdGate flag 2048.
        if (UserPrefs.getVideo2Mp3Buy(context)&& AdGate.isEnabled("", 2048)) {
            ivBadgeMp3.setVisibility(View.VISIBLE);
        } else {
            ivBadgeMp3.setVisibility(View.GONE);
        }
        editLayout.setOnClickListener(new EditorToolsClickListener(this));
        clipLayout.setOnClickListener(new CutToolClickListener(this));
        compressLayout.setOnClickListener(new CompressToolClickListener(this, isVip));
        cutLayout.setOnClickListener(new TrimToolClickListener(this, isVip));
        mp3Layout.setOnClickListener(new Mp3ToolClickListener(this));
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_record_list");
        // Paired with unregisterReceiver in onDestroyView. Each update_record_list broadcast
        // re-runs updateAdVisibility.
        context.registerReceiver(updateReceiver, intentFilter);
        return rootView2;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both unregistrations share one try, so an exception from either is logged and unbind
        // below still runs.
        try {
            EventBus.getDefault().unregister(this);
            context.unregisterReceiver(updateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unbinding comes after unregistering, so no event handler is left registered to touch the
        // nulled fields.
        this.unbinder.unbind();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WatermarkEvent event) {
        // Hides both badges only when the watermark preference is off and flag 2 is on; otherwise
        // the badges are left as they are.
        if (!UserPrefs.getWatermarks(context) && AdGate.isEnabled("", 2)) {
            compressProIv.setVisibility(View.GONE);
            trimProIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVipView(VipChangedEvent event) {
        // Decides from flag 2 alone, without the compress purchase flag that onCreateView and the
        // VipStateEvent handler also check.
        boolean res2 = AdGate.isEnabled("", 2);
        compressProIv.setVisibility(res2 ? View.VISIBLE : View.GONE);
        trimProIv.setVisibility(res2 ? View.VISIBLE : View.GONE);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(VipStateEvent event) {
        // res is 1 only when both conditions hold. For example, purchase true with flag 2 false
        // gives 0 and hides both badges.
        int res = UserPrefs.getCompressBuy(context) && AdGate.isEnabled("", 2) ? 1 : 0;
        compressProIv.setVisibility(res != 0 ? View.VISIBLE : View.GONE);
        trimProIv.setVisibility(res != 0 ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateVipBuyEvent event) {
        // Acts only when the user is VIP; otherwise the ads are left as they are.
        if (ActivityUtil.isVip(getContext())) {
            mToolAdItem.setVisibility(View.INVISIBLE);
            if (adCard != null) {
                adCard.setVisibility(View.GONE);
            }
        }
    }

    /**
     * For VIP users the card is hidden and nothing is loaded. Otherwise, and only while
     * NetworkStateCallback.connected is true, it asks AdViewHelper for a native ad in the card's
     * first child and falls back to a banner. The card is made visible only when one of them
     * reports success. When both fail, or when offline, its visibility is left unchanged.
     */
    public final void updateAdVisibility(CardView adCard) {
        if (ActivityUtil.isVip(context)) {
            if (adCard != null) {
                adCard.setVisibility(View.GONE);
            }
            return;
        }
        if (!ActivityUtil.isVip(getContext())) {
            getContext();
            if (NetworkStateCallback.connected) {
                // The card's first child must be a ViewGroup; the ad helpers fill that child
                // rather than the card.
                ViewGroup cardChild = (ViewGroup) adCard.getChildAt(0);
                boolean show_native = false;
                {
                    // Try the native ad first and fall back to a banner
                    show_native = AdViewHelper.showNativeAd(getActivity(), cardChild, 5, "VideoEditorToolsFragment");
                    if (!show_native) {
                        boolean show_banner = AdViewHelper.showBannerAd(getActivity(), cardChild, 0, "VideoEditorToolsFragment");
                        if (show_banner) {
                            adCard.setVisibility(View.VISIBLE);
                        }
                    } else {
                        adCard.setVisibility(View.VISIBLE);

                    }
                }
            }
        }
    }

    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context != null && intent != null) {
                String action = intent.getAction();
                // Only the update_record_list action is handled, matching the single action in the
                // filter registered in onCreateView.
                switch (action) {
                    case "update_record_list":
                        updateAdVisibility(adCard);
                        break;
                }
            }
        }
    };
}
