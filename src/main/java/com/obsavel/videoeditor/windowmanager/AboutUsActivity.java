/*
 * Builds the about screen: after inflating the layout and binding its views, it joins two string
 * resources around "&" in one spanned text, puts a separate span object on each part and gives the
 * text view a LinkMovementMethod so taps reach those spans. It also shows the app name with a
 * fixed version suffix, adds a touch listener to the debug text view and a click handler to the
 * back image.
 */
package com.obsavel.videoeditor.windowmanager;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.BaseActivity;
import com.obsavel.videoeditor.view.RobotoRegularTextView;

import ui.handlers.ClickHandler;

public class AboutUsActivity extends BaseActivity {
    @BindView(R.id.tv_terms_privary)
    public RobotoRegularTextView tvTermsPrivary;
    @BindView(R.id.tv_app_version)
    public RobotoRegularTextView tvAppVersion;
    @BindView(R.id.iv_back_activity)
    public ImageView iv_back_activity;
    @BindView(R.id.debugTv)
    public TextView mDebugTv;
    public long lastClickTime = 0;
    public static final int defaultFlag = 0;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // Binding has to come before any use of the four @BindView fields, which stay null until
        // this call.
        ButterKnife.bind(AboutUsActivity.this, getWindow().getDecorView());
        // "privacy policy&user agreement", each part a clickable link
        SpannableStringBuilder privacySpannableString = new SpannableStringBuilder(getString(R.string.privacy_policy));
        privacySpannableString.append("&").append(getString(R.string.user_agreement));
        // The first span covers [0, length of the first string). The second starts one position
        // later to skip the "&" and runs to the end. For example, parts of 14 and 14 characters
        // give [0,14) and [15,29).
        privacySpannableString.setSpan(new PrivacyPolicySpan(this), 0, getString(R.string.privacy_policy).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        privacySpannableString.setSpan(new UserAgreementSpan(this), getString(R.string.privacy_policy).length() + 1, privacySpannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what delivers taps on the text to the spans' click handling. It
        // must be set on the same view that receives the spanned text.
        tvTermsPrivary.setMovementMethod(new LinkMovementMethod());
        tvTermsPrivary.setText(privacySpannableString);
        String version = getResources().getText(R.string.app_name) + " 3.1.8.0";
        tvAppVersion.setText(version);
        mDebugTv.setOnTouchListener(new AboutUsLongPressListener(this));
        iv_back_activity.setOnClickListener(new ClickHandler(this));
    }

}
