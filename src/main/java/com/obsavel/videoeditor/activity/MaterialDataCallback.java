/*
 * Handles the home poster request for MaterialActivity. Failure leaves advList empty; success
 * parses the JSON string with Gson, takes the advert list when ret is 1 and, if the list has
 * entries, builds the advert adapter and flipper through the activity's handler.
 */
package com.obsavel.videoeditor.activity;

import android.view.View;

import com.google.gson.Gson;
import com.obsavel.videoeditor.gsonentity.HomePosterAndMaterialResult;

import java.util.ArrayList;

import app.material.update.ResultCallback;

/**
 * Callback that parses the home poster JSON response and, when it has entries,
 * sets up the advert adapter in MaterialActivity.
 */
public class MaterialDataCallback implements ResultCallback {

    public final MaterialActivity activity;
    public final View view;

    public MaterialDataCallback(MaterialActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onFailed(String errorInfo) {
        this.activity.advList = new ArrayList<>();
    }

    @Override
    public void onSuccess(Object result) {
        // result must be a JSON String, otherwise the cast throws.
        String json = (String) result;
        Gson gson = new Gson();
        HomePosterAndMaterialResult data = gson.fromJson(
                json, HomePosterAndMaterialResult.class);
        // With ret other than 1, advList keeps whatever value it already held, and that value
        // still decides the setup below.
        if (data.getRet() == 1) {
            this.activity.advList = data.getAdvertlist();
        }
        if (this.activity.advList != null && this.activity.advList.size() > 0) {
            // Adapter creation and flipper setup run through the activity's handler, not directly
            // in this callback.
            this.activity.handler.post(new Runnable() {
                @Override
                public void run() {
                    activity.advAdapter = activity.new AdvAdapter(
                            activity.context, activity.advList);
                    activity.setupAdvFlipper(view);
                }
            });
        }
    }
}
