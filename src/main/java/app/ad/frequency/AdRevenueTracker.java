/*
 * Converts each paid ad impression's micro-unit value to USD and adds it to two running totals
 * persisted through RecordingState. The first total is batched: it grows until it reaches 0.01, is
 * then logged as one Firebase revenue event and reset to zero. The second total is never reset
 * here. It is checked against five stored thresholds, and each threshold it crosses on this call
 * fires one Firebase event named for that tier.
 */
package app.ad.frequency;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdValue;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.state.RecordingState;

public class AdRevenueTracker {

    // 广告收入跟踪
    public static void reportRevenue(Context context, AdValue value ) {
        // Micros to currency units, for example 4500 micros becomes 0.0045.
        double valueMicros = value.getValueMicros() / 1000000.0;

        // 缓存
        float cacheRevenue = (float) (valueMicros + (double) RecordingState.getFloat(context, "TaichiTroasCache", 0.0F));
        // Example: a cached 0.006 plus 0.0045 gives 0.0105, which is reported and cleared. A
        // cached 0.004 plus 0.0045 gives 0.0085, which is stored and waits for later impressions.
        if ((double) cacheRevenue >= 0.01) {
            // 上报
            Bundle params = new Bundle();
            params.putDouble("value", cacheRevenue);
            params.putString("currency", "USD");
            FirebaseAnalytics.getInstance(context).logEvent("Total_Ads_Revenue_001", params);
            // 清空
            RecordingState.putFloat(context, "TaichiTroasCache", 0.0F);
        } else {
            // 将收入数据保存在本地
            RecordingState.putFloat(context, "TaichiTroasCache", cacheRevenue);
        }

        // The total is read before adding so the loop below can tell which thresholds this
        // impression alone pushed it past.
        double previousRevenue = RecordingState.getFloat(context, "TaichitCPAOnedayAdRevenueCache", 0.0F);
        float cpaAdRevenueOneDay = (float) (valueMicros + previousRevenue);
        RecordingState.putFloat(context, "TaichitCPAOnedayAdRevenueCache", cpaAdRevenueOneDay);

        // 分别为前50%、前40%、前30%、前20%和前10% LTV用户获取对应的判断阈值
        double[] ltvThresholds = new double[]{
            (double) RecordingState.getFloat(context, "top50Threshold", 0.0F),
            (double) RecordingState.getFloat(context, "top40Threshold", 0.0F),
            (double) RecordingState.getFloat(context, "top30Threshold", 0.0F),
            (double) RecordingState.getFloat(context, "top20Threshold", 0.0F),
            (double) RecordingState.getFloat(context, "top10Threshold", 0.0F)
        };

        // 遍历LTV阈值，当CPA用户LTV跨越阈值时上报对应收入事件。
        for (int i = 0 ; i < 5 ; i++) {

            // 之前的广告收入不会跨越这个阈值 + 当前的广告收入跨越这个阈值
            if (previousRevenue < ltvThresholds[i] && cpaAdRevenueOneDay >= ltvThresholds[i]) {
                // Example: previous 0.08, new 0.12 and threshold 0.10 fires. Several tiers can
                // fire on one call if a single impression jumps over more than one threshold.
                Bundle bundle = new Bundle();
                // The event carries the threshold crossed, not the actual running total.
                bundle.putDouble("value", ltvThresholds[i]);
                bundle.putString("currency", "USD");

                // The initial name covers i == 4, which falls through to the empty default branch.
                String eventName = "AdLTV_OneDay_Top10Percent";
                switch (i) {
                    case 0:
                        eventName = "AdLTV_OneDay_Top50Percent";
                        break;
                    case 1:
                        eventName = "AdLTV_OneDay_Top40Percent";
                        break;
                    case 2:
                        eventName = "AdLTV_OneDay_Top30Percent";
                        break;
                    case 3:
                        eventName = "AdLTV_OneDay_Top20Percent";
                        break;
                    default:
                        break;
                }

                FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);
            }
        }
    }

}
