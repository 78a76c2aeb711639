/*
 * Builds a share-result list. The first row holds the fixed share targets, and each later row
 * shows one export ad from AdManager.exportAds. Each target's tap goes to its own listener object,
 * which holds this adapter and reaches the host through it. The count is 1 plus the number of ads,
 * and ads are left out for ad-free users. initListener.initView receives built row views, as
 * tracked by the initialized flag.
 */
package app.material2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelia.screenrecorder.capture.R;

import app.ads4.AdItem;
import ads.AdManager;
import analytics2.AnalyticsTracker;
import analytics3.DebugLog;
import app.state.ActivityUtil;

public class ShareResultAdapter extends BaseAdapter {
    /**
     * These point at the targets in the most recently built first row and are reassigned each time
     * row 0 is built.
     */
    public FrameLayout toLine;
    public FrameLayout toMore;
    public FrameLayout toFacebook;
    public FrameLayout toFacebookMessenger;
    public FrameLayout toInstagram;
    public FrameLayout toWhatsApp;
    public FrameLayout toSms;
    public FrameLayout toEmail;
    public FrameLayout toYoutube;
    public boolean initialized = false;
    public Context context;
    public ShareInitListener initListener;
    public ShareResultHost host;

    public ShareResultAdapter(Context context, ShareInitListener l) {
        this.context = context;
        this.initListener = l;
    }

    @Override
    public int getCount() {
        // One fixed row, plus the ads only when the list exists and the user isn't ad-free. For
        // example, three ads give 4 rows for a normal user and 1 row for an ad-free user. Each
        // call also logs whether ads will show.
        int num = 1;
        if (AdManager.exportAds != null && !ActivityUtil.isAdFree(context)) {
            num += AdManager.exportAds.size();
        }
        if (num <= 1) {
            DebugLog.log("ADS_MY_SELF_SHARE_BLANK");
        } else {
            DebugLog.log("ADS_MY_SELF_SHARE_SHOW");
        }
        return num;
    }

    @Override
    public Object getItem(int position) {
        // Row 0 returns an empty string. Ad rows are shifted by one, so position 3 reads exportAds
        // index 2.
        if (position == 0) {
            return "";
        } else {
            return AdManager.exportAds.get(position - 1);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Row 0 is inflated anew every time and ignores convertView, so its listeners and the
        // target fields are rebuilt on each bind, and initView is called each time.
        if (position == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.item_share_result, parent, false);
            LinearLayout la_share_apps = (LinearLayout) view.findViewById(R.id.la_share_ad_apps);
            AnalyticsTracker.getInstance(view.getContext()).logEvent("ENJOYADS_SHARE_SHOW", "分享广告展示");
            toInstagram = (FrameLayout) view.findViewById(R.id.to_instagram);
            toInstagram.setOnClickListener(new ShareInstagramListener(this));
            toYoutube = (FrameLayout) view.findViewById(R.id.to_youtube);
            toYoutube.setOnClickListener(new ShareYoutubeListener(this));

            toFacebookMessenger = (FrameLayout) view.findViewById(R.id.to_facebook_messenger);
            toFacebookMessenger.setOnClickListener(new ShareMessengerListener(this));

            toFacebook = (FrameLayout) view.findViewById(R.id.to_facebook);
            toFacebook.setOnClickListener(new ShareFacebookClickListener(this));

            toMore = (FrameLayout) view.findViewById(R.id.to_more);
            toMore.setOnClickListener(new ShareMoreClickListener(this));

            toLine = (FrameLayout) view.findViewById(R.id.to_line);
            toLine.setOnClickListener(new ShareLineClickListener(this));

            toWhatsApp = (FrameLayout) view.findViewById(R.id.to_whatApp);
            toWhatsApp.setOnClickListener(new ShareWhatsAppClickListener(this));

            toSms = (FrameLayout) view.findViewById(R.id.to_SMS);
            toSms.setOnClickListener(new ShareSmsClickListener(this));

            toEmail = (FrameLayout) view.findViewById(R.id.to_email);
            toEmail.setOnClickListener(new EmailShareClickListener(this));

            // The ad apps strip shows under the same conditions getCount uses, plus a non-empty ad
            // list.
            if (AdManager.exportAds != null && AdManager.exportAds.size() != 0 && !ActivityUtil.isAdFree(context)) {
                la_share_apps.setVisibility(View.VISIBLE);
            } else {
                la_share_apps.setVisibility(View.GONE);
            }
            initialized = true;
            initListener.initView(view);
        } else {
            ShareAdViewHolder adViewHolder = null;
            // convertView is reused only if its tag holds an ad holder. A row-0 view gets no tag
            // here, so recycling one leads to a fresh ad inflation.
            if (view == null || !(view.getTag() instanceof ShareAdViewHolder)) {
                adViewHolder = new ShareAdViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_share_result_ad, parent, false);
                adViewHolder.adContainer = (LinearLayout)view.findViewById(R.id.la_share_ad);
                adViewHolder.iconView = (ImageView)view.findViewById(R.id.im_share_ad_icon);
                adViewHolder.titleView = (TextView)view.findViewById(R.id.tv_share_ad_title);
                adViewHolder.contentView = (TextView)view.findViewById(R.id.tv_share_ad_content);
                view.setTag(adViewHolder);
            } else {
                adViewHolder = (ShareAdViewHolder)view.getTag();
            }
            // The ad's own renderer binds the container and loads the icon, while the title and
            // content are set as plain text.
            AdItem adItem = (AdItem) getItem(position);
            adItem.renderer.bindView(adItem, adViewHolder.adContainer);
            adItem.renderer.loadImage(0, adViewHolder.iconView, adItem);
            String title = adItem.title;
            String content = adItem.content;
            adViewHolder.titleView.setText(title);
            adViewHolder.contentView.setText(content);
        }
        // This covers an ad row being built before row 0. After the flag is set, only row 0 calls
        // initView again.
        if (!this.initialized) {
            this.initialized = true;
            initListener.initView(view);
        }
        return view;
    }

    /**
     * Declares no methods. EmailShareClickListener casts it to ShareResultActivity.
     */
    public interface ShareResultHost {
    }

    public interface ShareInitListener {
        void initView(View view);
    }

    public class ShareAdViewHolder {
        public LinearLayout adContainer;
        public ImageView iconView;
        public TextView titleView;
        public TextView contentView;
    }
}
