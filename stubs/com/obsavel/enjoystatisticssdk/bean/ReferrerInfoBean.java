// Stand-in for the in-house statistics SDK: the install referrer it hands back.
package com.obsavel.enjoystatisticssdk.bean;

public class ReferrerInfoBean {
    private final String installReferrer;

    public ReferrerInfoBean(String installReferrer) {
        this.installReferrer = installReferrer;
    }

    public String getInstallReferrer() {
        return installReferrer;
    }
}
