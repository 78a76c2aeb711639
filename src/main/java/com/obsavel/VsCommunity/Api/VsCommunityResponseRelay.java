/*
 * Adapts a response callback to one of two static handlers in VSCommunityRequest, chosen by the
 * type fixed at construction. Type 0 routes the reply to handleResponseAndStop and any other value
 * goes to logAndDispatchResponse; both handlers receive the request and the raw reply string.
 */
package com.obsavel.VsCommunity.Api;

public final class VsCommunityResponseRelay implements VSAsyncRequestEntity.ResponseListener {
    public final int type;
    public final VSCommunityRequest request;

    public VsCommunityResponseRelay(VSCommunityRequest vSCommunityRequest, int i9) {
        this.type = i9;
        this.request = vSCommunityRequest;
    }

    @Override
    public final void ResponseCallBack(String str) {
        switch (this.type) {
            case 0:
                VSCommunityRequest.handleResponseAndStop(this.request, str);
                return;
            default:
                VSCommunityRequest.logAndDispatchResponse(this.request, str);
                return;
        }
    }
}
