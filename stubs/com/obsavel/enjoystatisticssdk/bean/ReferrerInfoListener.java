// Stand-in for the in-house statistics SDK: the referrer query's callback.
package com.obsavel.enjoystatisticssdk.bean;

public interface ReferrerInfoListener {
    void onGetReferrerInfoFinish(ReferrerInfoBean referrerInfoBean);
}
