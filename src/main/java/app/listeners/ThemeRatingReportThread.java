/*
 * Background thread that reports one theme rating to the server. It logs an analytics event and
 * builds a JSON body with the app version, version code, language, a request id, the material id
 * and the rating. It posts that body to the theme rating report path through
 * ServerApi.requestZone. The callback only logs the outcome and records an OK or ERROR event.
 */
package app.listeners;

import com.obsavel.VsCommunity.Api.VSCommunityUtils;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.ThemeVideoPriviewDialogActivity;

import org.json.JSONObject;

import analytics3.DebugLog;
import app.capture.ui.Logger;
import app.material.update.ResultCallback;
import app.material.update.ServerApi;

public class ThemeRatingReportThread extends Thread{
    public final int materialId;
    public final int rating;

    /**
     * The activity argument is not stored; only the id and the rating are used.
     */
    public ThemeRatingReportThread(ThemeVideoPriviewDialogActivity admediationtools, int materialId, int rating) {
        this.materialId = materialId;
        this.rating = rating;
    }

    @Override
    public void run() {
        try {
            VideoEditorApplication.getInstance();
            DebugLog.log("MATERIAL_THEME_RATING_REPORT_ONCLICK");
            String json = null;
            {
                // If building the body throws, json stays null and the request below is still made
                // with that null value.
                try {
                    JSONObject json_object = new JSONObject();
                    // app信息
                    json_object.put("appVersion",
                            VideoEditorApplication.versionName);
                    json_object.put("appVerCode",
                            VideoEditorApplication.versionCode);
                    json_object.put("lang",
                            VideoEditorApplication.language);
                    // request 信息
                    json_object.put("requestId",
                            VSCommunityUtils.getRequestID());
                    json_object.put("materialId",
                            materialId);
                    json_object.put("rating",
                            rating);
                    json = json_object.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Any exception thrown while starting the request is caught and printed by the outer
            // handler, so the thread ends without rethrowing.
            ServerApi.requestZone("/themeClient/themeRatingReport.htm",
                    json, new ResultCallback() {
                        @Override
                        public void onSuccess(Object resultObject) {
                            // Success and failure follow the same steps: log the result text under
                            // the activity's name, then record an analytics event.
                            Logger.logInfo("ThemeVideoPriviewDialogActivity",
                                    "reqReportThemeRating=" + resultObject);
                            VideoEditorApplication.getInstance();
                            DebugLog.log("MATERIAL_THEME_RATING_REPORT_OK");
                        }

                        @Override
                        public void onFailed(final String error) {
                            Logger.logInfo("ThemeVideoPriviewDialogActivity",
                                    "reqReportThemeRating=" + error);
                            VideoEditorApplication.getInstance();
                            DebugLog.log("MATERIAL_THEME_RATING_REPORT_ERROR");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
