package com.obsavel.VsCommunity.Api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obsavel.VsCommunity.entity.BaseRequestParam;
import com.obsavel.VsCommunity.entity.VsCommunityRequestParam;

import app.capture.ui.Logger;

/**
 * One call of the app's backend API: the request param (a BaseRequestParam subclass carrying the
 * action path) goes out as JSON through {@link VsCommunityHttpRequestThread}; the answer comes back
 * to the {@link VSApiInterFace} as (action path, 1 and the answer text) or, when nothing came
 * back, (action path, 0, "").
 */
public class VSCommunityRequest {
    private static final String TAG = "VSCommunityRequest";

    private Object param;
    private Context context;
    private VSApiInterFace callback;
    private String actionId = "";

    public static class Builder {
        private final VSCommunityRequest request = new VSCommunityRequest();

        public Builder putParam(Object param, Context context, VSApiInterFace callback) {
            request.param = param;
            request.context = context;
            request.callback = callback;
            return this;
        }

        public VSCommunityRequest sendRequest() {
            request.send();
            return request;
        }
    }

    private void send() {
        String json = new Gson().toJson(param);
        int paramType = 0;
        if (param instanceof BaseRequestParam) {
            actionId = ((BaseRequestParam) param).getActionId();
            paramType = ((BaseRequestParam) param).getParam_type();
        } else {
            JsonObject object = new Gson().fromJson(json, JsonObject.class);
            if (object != null && object.has("actionId")) {
                actionId = object.get("actionId").getAsString();
            }
        }
        if (actionId == null) {
            actionId = "";
        }
        VsCommunityRequestParam requestParam = new VsCommunityRequestParam();
        requestParam.setActionID(actionId);
        requestParam.setDataToString(json);
        requestParam.setParam_type(paramType);
        requestParam.setHttpMothod(0);
        new VsCommunityHttpRequestThread(requestParam, new VsCommunityResponseRelay(this, 0)).start();
    }

    /** The answer of the request thread: handed to the callback, after which the request is done. */
    public static void handleResponseAndStop(VSCommunityRequest request, String response) {
        dispatch(request, response);
        request.context = null;
    }

    /** The answer of an asynchronous request entity: logged, then handed to the callback. */
    public static void logAndDispatchResponse(VSCommunityRequest request, String response) {
        Logger.logDebug(TAG, request.actionId + " -> " + response);
        dispatch(request, response);
    }

    private static void dispatch(VSCommunityRequest request, String response) {
        if (request.callback == null) {
            return;
        }
        if (TextUtils.isEmpty(response)) {
            request.callback.VideoShowActionApiCallBake(request.actionId, 0, "");
        } else {
            request.callback.VideoShowActionApiCallBake(request.actionId, 1, response);
        }
    }
}
