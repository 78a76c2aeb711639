package com.obsavel.videoeditor.windowmanager;

import android.text.style.ClickableSpan;
import android.view.View;

import com.milelia.screenrecorder.capture.R;
import com.obsavel.videoeditor.activity.WebActivity;

/** The link in the about screen's terms line: opens the terms of use and privacy policy page. */
public class PrivacyPolicySpan extends ClickableSpan {
    private final AboutUsActivity activity;

    public PrivacyPolicySpan(AboutUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        WebActivity.open(activity, activity.getString(R.string.privacy_policy),
                "https://policy.example/privacy/terms_of_use_and_privacy_policy.html");
    }
}
