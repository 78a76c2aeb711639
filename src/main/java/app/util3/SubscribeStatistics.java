/*
 * Turns a subscription-page action into one analytics event name and label. actionType picks the
 * feature group (0, 1, 2 or 3). For types 0 and 1, actionFrom picks which entry-page label is
 * used. action picks the show or click event, and any other value, null included, is logged as
 * purchase success. Other actionType values log nothing.
 */
package app.util3;

import android.content.Context;

import analytics2.AnalyticsTracker;

public class SubscribeStatistics {

    /**
     * Each call logs at most one event. Comparisons call equals on the literals, so a null
     * actionFrom or action never throws.
     */
    public static void reportSubscribe(Context context, int actionType, String actionFrom, String action) {
        switch (actionType) {
            case 1:
                // For type 1, every actionFrom other than "tirm_tool", null included, takes the
                // second branch.
                if ("tirm_tool".equals(actionFrom)) {
                    if ("SUBSCRIBE_SINGLE_SHOW".equals(action)) {
                        AnalyticsTracker.getInstance(context).logEvent("裁剪单项订阅页展示", "由工具页进入订阅页面");
                    } else if ("SUBSCRIBE_SINGLE_CLICK".equals(action)) {
                        AnalyticsTracker.getInstance(context).logEvent("裁剪单项订阅页点击购买", "由工具页进入订阅页面并" + "点击购买");
                    } else {
                        AnalyticsTracker.getInstance(context).logEvent("裁剪单项订阅页购买成功", "由工具页进入订阅页面并" + "购买成功");
                    }
                } else {
                    if ("SUBSCRIBE_SINGLE_SHOW".equals(action)) {
                        AnalyticsTracker.getInstance(context).logEvent("裁剪单项订阅页展示", "由编辑页进入订阅页面");
                    } else if ("SUBSCRIBE_SINGLE_CLICK".equals(action)) {
                        AnalyticsTracker.getInstance(context).logEvent("裁剪单项订阅页点击购买", "由编辑页进入订阅页面并" + "点击购买");
                    } else {
                        AnalyticsTracker.getInstance(context).logEvent("裁剪单项订阅页购买成功", "由编辑页进入订阅页面并" + "购买成功");
                    }
                }

                break;
            // Types 2 and 3 ignore actionFrom and use a fixed label.
            case 2:
                if ("SUBSCRIBE_SINGLE_SHOW".equals(action)) {
                    AnalyticsTracker.getInstance(context).logEvent("裁切订阅展示", "DataAnalysisUtils");
                } else if ("SUBSCRIBE_SINGLE_CLICK".equals(action)) {
                    AnalyticsTracker.getInstance(context).logEvent("裁切订阅点击购买", "DataAnalysisUtils");
                } else {
                    AnalyticsTracker.getInstance(context).logEvent("裁切订阅购买成功", "DataAnalysisUtils");
                }
                break;

            case 3:
                if ("SUBSCRIBE_SINGLE_SHOW".equals(action)) {
                    AnalyticsTracker.getInstance(context).logEvent("涂鸦订阅展示", "DataAnalysisUtils");
                } else if ("SUBSCRIBE_SINGLE_CLICK".equals(action)) {
                    AnalyticsTracker.getInstance(context).logEvent("涂鸦订阅点击购买", "DataAnalysisUtils");
                } else {
                    AnalyticsTracker.getInstance(context).logEvent("涂鸦订阅购买成功", "DataAnalysisUtils");
                }
                break;

            case 0:
                // For type 0, only "compress_list" selects the first label set; every other source
                // uses the second.
                if ("compress_list".equals(actionFrom)) {
                    if ("SUBSCRIBE_SINGLE_SHOW".equals(action)) {
                        AnalyticsTracker.getInstance(context).logEvent("压缩单项页面展示", "由视频列表功能/页面进入订阅页面");
                    } else if ("SUBSCRIBE_SINGLE_CLICK".equals(action)) {
                        AnalyticsTracker.getInstance(context).logEvent("压缩单项页面点击购买", "由视频列表功能/页面进入订阅页面并" + "点击购买");
                    } else {
                        AnalyticsTracker.getInstance(context).logEvent("压缩单项页面购买成功", "由视频列表功能/页面进入订阅页面并" + "购买成功");
                    }
                } else {
                    if ("SUBSCRIBE_SINGLE_SHOW".equals(action)) {
                        AnalyticsTracker.getInstance(context).logEvent("压缩单项页面展示", "由工具页进入订阅页面");
                    } else if ("SUBSCRIBE_SINGLE_CLICK".equals(action)) {
                        AnalyticsTracker.getInstance(context).logEvent("压缩单项页面点击购买", "由工具页进入订阅页面并" + "点击购买");
                    } else {
                        AnalyticsTracker.getInstance(context).logEvent("压缩单项页面购买成功", "由工具页进入订阅页面并" + "购买成功");
                    }
                }

                // There is no default branch, so an unknown actionType logs nothing.
                break;
        }
    }
}
